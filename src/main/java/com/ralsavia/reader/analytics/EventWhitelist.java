/*
 * Admits an event id only if it appears in a list built once at construction. The list holds the
 * ids that AppConfiguration maps to seven resource-named keys, plus nine fixed ids. Since the list
 * is never rebuilt, configuration changes after construction do not affect which events pass.
 */
package com.ralsavia.reader.analytics;

import android.content.res.Resources;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.model.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

public class EventWhitelist implements EventFilter {

    private final List<String> eventIds;
    private final Resources resources;

    public EventWhitelist(Resources resources) {
        this.resources = resources;
        eventIds = loadEventIds();
    }

    /**
     * Each resource string is used as a configuration key, and the value found becomes an accepted
     * id. Keys with no configured value are skipped, so the list never contains null.
     */
    private List<String> loadEventIds() {
        AppConfiguration ac = AppConfiguration.getInstance();
        List<String> eventIds = new ArrayList<>();
        String eventId;

        eventId = ac.getConfiguration(resources.getString(R.string.analytics_launch_app_id));
        if (eventId != null) {
            eventIds.add(eventId);
        }

        eventId = ac.getConfiguration(resources.getString(R.string.analytics_open_reader_id));
        if (eventId != null) {
            eventIds.add(eventId);
        }

        eventId = ac.getConfiguration(resources.getString(R.string.analytics_open_thumbnails_id));
        if (eventId != null) {
            eventIds.add(eventId);
        }

        eventId = ac.getConfiguration(resources.getString(R.string.analytics_zoom_reader_id));
        if (eventId != null) {
            eventIds.add(eventId);
        }

        eventId = ac.getConfiguration(resources.getString(R.string.analytics_open_page_thumbnails_id));
        if (eventId != null) {
            eventIds.add(eventId);
        }

        eventId = ac.getConfiguration(resources.getString(R.string.analytics_open_section_thumbnails_id));
        if (eventId != null) {
            eventIds.add(eventId);
        }

        eventId = ac.getConfiguration(resources.getString(R.string.analytics_open_text_extraction_id));
        if (eventId != null) {
            eventIds.add(eventId);
        }

        // These fixed ids are always admitted, whatever the configuration holds.
        eventIds.add("edicola_info_open");
        eventIds.add("edicola_arretrati_open");
        eventIds.add("edicola_archivio_open");
        eventIds.add("edicola_preferiti_open");
        eventIds.add("edicola_profile_open");
        eventIds.add("edicola_customecare_open");
        eventIds.add("edicola_edizione_open");
        eventIds.add("sfoglio_contenuti_pagina_click");
        eventIds.add("sfoglio_contenuti_section_click");

        return eventIds;
    }

    @Override
    public boolean accept(String eventId) {
        return eventIds.contains(eventId);
    }
}
