package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * One group of a room's group PK (method 1301, Gson from its "infos" array).
 */
public class KGroupInfo implements Serializable {
}
