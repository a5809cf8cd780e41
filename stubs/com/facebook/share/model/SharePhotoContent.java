package com.facebook.share.model;

public class SharePhotoContent {
}
