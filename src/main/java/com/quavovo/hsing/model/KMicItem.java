package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * One entry of the mic queue that KMicJNI's native getItemList returns as a JSON list (read
 * through the List<KMicItem> type token). No code reads its fields, so none are named here.
 */
public class KMicItem implements Serializable {
}
