/*
 * Holds the five option lists of a brand goods listing: flavour types, products, packages, price
 * ranges and brands. Each starts as an empty ArrayList, so a getter returns a list rather than
 * null until a setter replaces it.
 */
package com.albetia.laokouofhand.model;

import java.util.ArrayList;

public class BrandGoodModel {
	private ArrayList<FlavorTypeModel> flavortypelist=new ArrayList<FlavorTypeModel>();
	private ArrayList<ProductModel> productlist=new ArrayList<ProductModel>();
	private ArrayList<PackageModel> packagelist=new ArrayList<PackageModel>();
	/**
	 * PriceModel and BrandModel both extend WindowName, so these two lists can back a popup whose
	 * rows keep a selected flag.
	 */
	private ArrayList<PriceModel> pricelist=new ArrayList<PriceModel>();
	private ArrayList<BrandModel> brandlist=new ArrayList<BrandModel>();
	public ArrayList<FlavorTypeModel> getFlavortypelist() {
		return flavortypelist;
	}
	/**
	 * Setters store the caller's list itself, so later changes to it show through the getter, and
	 * passing null makes the getter return null.
	 */
	public void setFlavortypelist(ArrayList<FlavorTypeModel> flavortypelist) {
		this.flavortypelist = flavortypelist;
	}
	public ArrayList<ProductModel> getProductlist() {
		return productlist;
	}
	public void setProductlist(ArrayList<ProductModel> productlist) {
		this.productlist = productlist;
	}
	public ArrayList<PackageModel> getPackagelist() {
		return packagelist;
	}
	public void setPackagelist(ArrayList<PackageModel> packagelist) {
		this.packagelist = packagelist;
	}
	public ArrayList<PriceModel> getPricelist() {
		return pricelist;
	}
	public void setPricelist(ArrayList<PriceModel> pricelist) {
		this.pricelist = pricelist;
	}
	public ArrayList<BrandModel> getBrandlist() {
		return brandlist;
	}
	public void setBrandlist(ArrayList<BrandModel> brandlist) {
		this.brandlist = brandlist;
	}
	
}
