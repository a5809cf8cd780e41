/*
 * Holds the numeric codes used for click and page reports, grouped by screen into nested classes.
 * The fields are plain static ints rather than final constants, so readers get the value at run
 * time instead of a compiled-in copy. No two fields in the shown groups share a value.
 */
package com.quavovo.hsing.event;

public class ReportEvent {


    /**
     * Record through EncountersHeartMatch have no members, so only the class itself can carry
     * meaning.
     */
    public static class Record {

    }

    public static class RecordEdit {

    }

    public static class RecordChorus {

    }

    public static class RecordJoin {

    }

    public static class SongDetails {

    }

    public static class HeartMatchEnd {

    }

    public static class HeartMatchVoice {

    }

    public static class HeartMatchSing {

    }

    public static class HeartMatchIng {

    }

    public static class HeartMatchStart {

    }

    public static class EncountersHeartMatch {

    }

    /**
     * Codes 250 to 254, one apart; 248 and 249 are not used by any group here.
     */
    public static class Room21Poker {
        public static int pokerCodeA = 250;
        public static int pokerCodeB = 251;
        public static int pokerCodeC = 252;
        public static int pokerCodeD = 253;
        public static int pokerCodeE = 254;
    }

    /**
     * Codes 241 to 247, directly after RoomCommon's upper C at 240.
     */
    public static class RoomSing {
        public static int singCodeA = 241;
        public static int singCodeB = 242;
        public static int singCodeC = 243;
        public static int singCodeD = 244;
        public static int singCodeE = 245;
        public static int singCodeF = 246;
        public static int singCodeG = 247;
    }

    public static class RoomCommon {
        public static int commonCodeUpperA = 238;
        public static int commonCodeUpperB = 239;
        public static int commonCodeUpperC = 240;
        public static int commonCodeUpperD = 290;
        public static int commonCodeUpperE = 317;
        public static int commonCodeUpperF = 488;
        public static int commonCodeUpperG = 489;
        public static int commonCodeUpperH = 490;
        public static int commonCodeUpperI = 491;
        public static int commonCodeA = 210;
        public static int commonCodeB = 211;
        public static int commonCodeC = 212;
        public static int commonCodeD = 213;
        public static int commonCodeE = 214;
        public static int commonCodeF = 215;
        public static int commonCodeG = 216;
        public static int commonCodeH = 217;
        public static int commonCodeI = 218;
        public static int commonCodeJ = 221;
        public static int commonCodeK = 222;
        public static int commonCodeL = 223;
        public static int commonCodeM = 224;
        public static int commonCodeN = 225;
        public static int commonCodeO = 226;
        public static int commonCodeP = 227;
        public static int commonCodeQ = 228;
        public static int commonCodeR = 229;
        public static int commonCodeS = 230;
        public static int commonCodeT = 231;
        public static int commonCodeU = 232;
        public static int commonCodeV = 233;
        public static int commonCodeW = 234;
        public static int commonCodeX = 235;
        public static int commonCodeY = 236;
        public static int commonCodeZ = 237;
        // Codes the room's screens report under their own names, after the highest code taken.
        public static int ROOM_PAGE = 492;
        public static int BANNER_CLICK = 493;
        public static int RANK_CLICK = 494;
        public static int EXIT_CLICK = 495;
        public static int SHARE_CLICK = 496;
        public static int COLLECT_CLICK = 497;
        public static int TOP_THREE_CLICK = 498;
        public static int SEND_TEXT_CLICK = 499;
        public static int GIFT_CLICK = 500;
        public static int FOLLOW_CLICK = 501;
        public static int USER_CARD_CLICK = 502;
        public static int GIFT_PANEL_CLOSE = 503;
        public static int SEND_BEAN_GIFT = 504;
        public static int SEND_OTHER_GIFT = 505;
        public static int backpackPageSelected = 506;
        public static int inviteMic = 507;
        public static int muteMic = 508;
        public static int kickUser = 509;
        public static int blockUser = 510;
        public static int greetClick = 511;
        public static int shareRoomClick = 512;
        public static int ADD_BGM_TO_PLAY_LIST = 513;
        /**
         * Continues the named sequence one past the last named code, 513.
         */
        public static int commonCodeUpperW = 514;
    }


    /**
     * Codes 207 to 209, between the sing list block and RoomCommon's 210.
     */
    public static class RoomRadioList {
        public static int radioListCodeA = 207;
        public static int radioListCodeB = 208;
        public static int radioListCodeC = 209;
    }


    /**
     * Codes 198 to 206, the lowest block in this class.
     */
    public static class RoomSingList {
        public static int singListCodeA = 198;
        public static int singListCodeB = 199;
        public static int singListCodeC = 200;
        public static int singListCodeD = 201;
        public static int singListCodeE = 202;
        public static int singListCodeF = 203;
        public static int singListCodeG = 204;
        public static int singListCodeH = 205;
        public static int singListCodeI = 206;
    }


}
