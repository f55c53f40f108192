/*
 * Contract for loading a page's strokes into its view and saving a page's stroke list.
 */
package com.ralsavia.reader.stroke.persistence;

import com.ralsavia.reader.ink.Stroke;
import com.ralsavia.reader.view.PPPageView;

import java.util.List;

public interface StrokeStore {
    void load(int pageId, PPPageView pageView);
    void save(List<Stroke> strokes, int pageId);
}
