/*
 * Keeps a label view so a recycled row finds it through its tag.
 */
package com.ralsavia.reader.activity.adapter;

import com.ralsavia.reader.view.PPTextView;

class SectionLabelHolder {
    
    PPTextView label;
    
}
