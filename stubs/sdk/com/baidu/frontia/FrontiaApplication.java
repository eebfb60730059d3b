// Stand-in for Baidu Frontia (a share and sign-in service): the application class the SDK wants, a
// plain Application.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
