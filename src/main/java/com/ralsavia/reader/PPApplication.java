package com.ralsavia.reader;

import android.app.Application;

public class PPApplication extends Application {
}
