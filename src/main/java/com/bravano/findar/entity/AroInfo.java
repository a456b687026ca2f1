package com.bravano.findar.entity;

/**
 * One AR object (ARO) as served by the app server and stored by AroDao. Every field is a string,
 * named like the server's JSON key and the database column.
 */
public class AroInfo {

    public String aroId;
    public String aroName;
    /**
     * Content type code, see AppConstants.ARO_*.
     */
    public String aroType;
    public String aroURL;
    public String thumbnailURL;
    /**
     * Comma-separated file names of a plural image ARO.
     */
    public String imageNames;
    public String displayText;
    public String linkAddress;
    public String linkMessage;
    public String snsMessage;
    /**
     * "0" opens the link in a WebView, "1" in a browser.
     */
    public String openLinkMode;
    public String markerId;
    public String bownow;
    public String stanlly;
    /**
     * Scale factor as text, 0.1 to 5.
     */
    public String magnification;
    public String isTransparent;
    /**
     * "yyyy/MM/dd HH:mm:ss"; set when the ARO is stored.
     */
    public String lastPlayTime;
    /**
     * "1" removes the stored entry on sync.
     */
    public String isDelete;
}
