package com.bravano.findar.net.entity;

/**
 * App server answer about an uploaded file; status "200" means the file is stored.
 */
public class ShareInfo {

    public String status;
    public String shareUrl;
    public String shareText;
}
