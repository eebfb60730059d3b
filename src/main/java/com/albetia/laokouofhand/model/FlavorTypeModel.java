package com.albetia.laokouofhand.model;

/**
 * 品牌商品筛选中的口味(BrandGoodModel 的列表项, 没有页面读取它的字段)
 */
public class FlavorTypeModel {
}
