package com.ralsavia.reader.util;

public interface SimpleCallback2 {
    void onDone();
}
