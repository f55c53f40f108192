package com.ralsavia.reader.social.twitter;

/**
 * Esito della verifica delle credenziali Twitter salvate.
 */
interface AuthStateListener {

    /**
     * Le credenziali salvate sono valide.
     */
    void onLoggedIn();
    /**
     * Le credenziali salvate non sono valide o la verifica non è riuscita.
     */
    void onNotLoggedIn();
}
