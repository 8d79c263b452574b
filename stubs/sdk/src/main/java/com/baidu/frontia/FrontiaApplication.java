package com.baidu.frontia;

import android.app.Application;

/** Stand-in for the push SDK's application base class (the push service can't run here): a plain Application. */
public class FrontiaApplication extends Application {
}
