/*
 * Fixed lookup table from event ids to dotted templates that contain brace placeholders such as
 * {bundleId} or {edition}, with no substitution done here. AnalyticsManager builds one per
 * instance and reads it only through getEventTemplate. Because it is a HashMap, an unknown id
 * returns null.
 */
package com.ralsavia.reader.analytics;

import java.util.HashMap;

class EventTemplateMap extends HashMap<String, String> {

    final AnalyticsManager owner;

    EventTemplateMap(AnalyticsManager owner) {
        super();
        this.owner = owner;

        // These nine keys are the same fixed ids that EventWhitelist admits, so each whitelisted
        // fixed id has a template.
        this.put("edicola_info_open", "app.{bundleId}.{bundleVersion}.edicola.info.open");
        this.put("edicola_arretrati_open", "app.{bundleId}.{bundleVersion}.edicola.arretrati.{edition}.open");
        this.put("edicola_archivio_open", "app.{bundleId}.{bundleVersion}.edicola.archivio.{edition}.open");
        this.put("edicola_preferiti_open", "app.{bundleId}.{bundleVersion}.edicola.preferiti.open");
        this.put("edicola_profile_open", "app.{bundleId}.{bundleVersion}.edicola.profile.open");
        this.put("edicola_customecare_open", "app.{bundleId}.{bundleVersion}.edicola.customercare.open");
        this.put("edicola_edizione_open", "app.{bundleId}.{bundleVersion}.edicola.edizione.open");
        this.put("sfoglio_contenuti_pagina_click", "app.{bundleId}.{bundleVersion}.sfoglio.contenuti.{publicationId}.{isuueId}.{pageNumber}.pagina.click");
        this.put("sfoglio_contenuti_section_click", "app.{bundleId}.{bundleVersion}.sfoglio.contenuti.{publicationId}.{issueId}.{section}.section.click");
    }
}
