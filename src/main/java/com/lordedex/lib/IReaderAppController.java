package com.lordedex.lib;

/**
 * What the reader lib asks of the application object (see ReaderUtils.getReaderAppController).
 */
public interface IReaderAppController {

    void startForcedStates();

    void stopForcedStates();

    String getLanguage();

    boolean forceFullScreen();

    boolean forceScreenOn();

    int getCandleLightingOffset();

    int getPagesOrientation();

    Class<?> getPagesActivityClass();

    boolean darkMode();

    boolean showNewVersionDialog();

    int getAppIcon();
}
