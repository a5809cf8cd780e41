// Stands in for the room server's blackjack (21 points) hand (behind JNI.pack.KRoomJNI, little game
// type 1), as Poker21Core and BlackjackLayout read it. gameStart opens the joining: the room hears
// the join invitation (1307 with gameId, the room's zhuma and the seconds to answer) and the
// waiting table (1302 state 3, round 0, joinNumbers); seated users who answer (joinPoint21Game)
// are ready (1303, state 8). When the joining's time is up the players get two cards each from a
// shuffled 52-card deck (cards 1..52: rank (card-1)%13+1, ace 1 or 11, faces 10) and each round
// (1303 with pointAll and pokerList, 1302 state 1 round n, 1303 again) every player still in hits
// (1304) or stands (1305, state 3); over 21 is bust, 21 stands. Once every player has chosen, the
// hitters get a card and the next round is dealt; with nobody left to choose the hand is settled
// (1302 state 2): the highest total not over 21 wins and the winners share the bets (winnerZhuma);
// result 3 when everybody busts, 1 when every player wins. A player still choosing may change
// the last card (changePoker) CHANGES times a hand for CHANGE_COST coins each (refused when the
// balance is short): the hands go out again (1303) and the room hears the change (1306). There is
// no dealer's hand: the app shows none. Test code moves the server's clock through timeUp and may put cards on top of the
// next deck (stack).
package standin.nativelib;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class Poker21Game {

    static final int TABLE = 1302, STATES = 1303, HIT = 1304, STAND = 1305, CHANGE = 1306, INVITE = 1307;
    /** Table states as BlackjackLayout reads them. */
    static final int WAITING = 0, PLAYING = 1, RESULT = 2, JOINING = 3;
    /** Player states: 8 ready, 0 in, 3 stood. */
    static final int READY = 8, IN = 0, STOOD = 3;
    static final int JOIN_TIME = 10, ROUND_TIME = 15;
    static final int CHANGES = 2, CHANGE_COST = 10;

    private static final class Hand {
        int state, bet, changes = CHANGES;
        boolean hit, added;
        final List<Integer> cards = new ArrayList<>();
    }

    private static final class Table {
        int state, round;
        String gameId = "";
        final List<Integer> deck = new ArrayList<>();
        final Map<Integer, Hand> hands = new LinkedHashMap<>();
    }

    private static final Map<RoomState, Table> tables = new WeakHashMap<>();
    private static final List<Integer> stacked = new ArrayList<>();

    private Poker21Game() {
    }

    /** Test code: these cards come first off the next deck, in this order. */
    public static synchronized void stack(int... cards) {
        stacked.clear();
        for (int c : cards) {
            stacked.add(c);
        }
    }

    /** uid starts a hand: the room is asked to join. */
    public static void start(int uid) {
        synchronized (RoomServer.class) {
            RoomState room = RoomServer.roomOf(uid);
            if (room == null) {
                return;
            }
            Table t = table(room);
            if (t.state == PLAYING || t.state == JOINING) {
                return;
            }
            t.state = JOINING;
            t.round = 0;
            t.hands.clear();
            t.gameId = room.rid + "-21-" + (++room.rounds);
            RoomServer.emit(room, -1, INVITE, "propers", Proto.obj("gameId", t.gameId,
                    "zhuma", room.propers.optInt("zhuma"), "countDown", JOIN_TIME));
            waiting(room, t);
        }
    }

    /** uid, seated, joins the hand gameId with its bet. */
    public static void join(int uid, String gameId, int bet) {
        synchronized (RoomServer.class) {
            RoomState room = RoomServer.roomOf(uid);
            Table t = room != null ? tables.get(room) : null;
            JSONObject user = room != null ? room.users.get(uid) : null;
            if (t == null || t.state != JOINING || !t.gameId.equals(gameId) || user == null
                    || user.optJSONObject("propers").optInt("pos", -1) < 0) {
                return;
            }
            Hand h = new Hand();
            h.state = READY;
            h.bet = bet;
            t.hands.put(uid, h);
            states(room, t);
            waiting(room, t);
        }
    }

    /** uid hits in round. */
    public static void hit(int uid, int round) {
        choose(uid, round, true);
    }

    /** uid stands in round. */
    public static void stand(int uid, int round) {
        choose(uid, round, false);
    }

    /** The countdown in room rid is up: the joining ends in the deal, a round in standing for who didn't choose. */
    public static void timeUp(int rid) {
        synchronized (RoomServer.class) {
            RoomState room = RoomServer.room(rid);
            Table t = tables.get(room);
            if (t == null) {
                return;
            }
            if (t.state == JOINING) {
                deal(room, t);
            } else if (t.state == PLAYING) {
                for (Map.Entry<Integer, Hand> e : t.hands.entrySet()) {
                    if (choosing(e.getValue())) {
                        stand(room, t, e.getKey(), e.getValue());
                    }
                }
                next(room, t);
            }
        }
    }

    private static void choose(int uid, int round, boolean hit) {
        synchronized (RoomServer.class) {
            RoomState room = RoomServer.roomOf(uid);
            Table t = room != null ? tables.get(room) : null;
            Hand h = t != null ? t.hands.get(uid) : null;
            if (h == null || t.state != PLAYING || t.round != round || !choosing(h)) {
                return;
            }
            if (hit) {
                h.hit = true;
                RoomServer.emit(room, -1, HIT, "uid", uid, "round", round, "propers", Proto.obj("gameId", t.gameId));
            } else {
                stand(room, t, uid, h);
            }
            chosen(room, t);
        }
    }

    /** uid changes its last card in round for CHANGE_COST coins. */
    public static void change(int uid, int round) {
        synchronized (RoomServer.class) {
            RoomState room = RoomServer.roomOf(uid);
            Table t = room != null ? tables.get(room) : null;
            Hand h = t != null ? t.hands.get(uid) : null;
            if (h == null || t.state != PLAYING || t.round != round || !choosing(h) || h.changes <= 0
                    || RoomServer.charge(uid, 0, CHANGE_COST, 0) != 0) {
                return;
            }
            h.changes--;
            h.cards.set(h.cards.size() - 1, t.deck.remove(0));
            states(room, t);
            RoomServer.emit(room, -1, CHANGE, "uid", uid, "round", round, "propers", Proto.obj("gameId", t.gameId));
            chosen(room, t);
        }
    }

    /** With nobody left to choose this round, the next one comes. */
    private static void chosen(RoomState room, Table t) {
        for (Hand o : t.hands.values()) {
            if (choosing(o)) {
                return;
            }
        }
        next(room, t);
    }

    private static void stand(RoomState room, Table t, int uid, Hand h) {
        h.state = STOOD;
        RoomServer.emit(room, -1, STAND, "uid", uid, "round", t.round, "propers", Proto.obj("gameId", t.gameId));
    }

    /** A player still to choose this round: in, not hit yet, under 21. */
    private static boolean choosing(Hand h) {
        return h.state == IN && !h.hit && points(h.cards) < 21;
    }

    private static void deal(RoomState room, Table t) {
        if (t.hands.isEmpty()) {
            t.state = WAITING;
            table(room, t, 0, new JSONArray(), Proto.obj("gameId", t.gameId));
            return;
        }
        t.deck.clear();
        for (int c = 1; c <= 52; c++) {
            t.deck.add(c);
        }
        Collections.shuffle(t.deck);
        synchronized (Poker21Game.class) {
            t.deck.removeAll(stacked);
            t.deck.addAll(0, stacked);
            stacked.clear();
        }
        for (Hand h : t.hands.values()) {
            h.state = IN;
            h.cards.add(t.deck.remove(0));
            h.cards.add(t.deck.remove(0));
        }
        t.state = PLAYING;
        round(room, t);
    }

    /** The hitters get their card; the next round is dealt while anyone can still choose, else the hand is settled. */
    private static void next(RoomState room, Table t) {
        boolean open = false;
        for (Hand h : t.hands.values()) {
            h.added = h.hit;
            if (h.hit) {
                h.hit = false;
                h.cards.add(t.deck.remove(0));
            }
            open |= choosing(h);
        }
        if (open) {
            round(room, t);
        } else {
            settle(room, t);
        }
    }

    /** The cards go out (1303, new cards marked added), the round opens (1302), and the table's states follow. */
    private static void round(RoomState room, Table t) {
        t.round++;
        states(room, t);
        table(room, t, ROUND_TIME, null, Proto.obj("gameId", t.gameId));
        for (Hand h : t.hands.values()) {
            h.added = false;
        }
        states(room, t);
    }

    private static void settle(RoomState room, Table t) {
        states(room, t);
        int best = -1, pot = 0;
        for (Hand h : t.hands.values()) {
            int p = points(h.cards);
            pot += h.bet;
            if (p <= 21 && p > best) {
                best = p;
            }
        }
        JSONArray winners = new JSONArray();
        for (Map.Entry<Integer, Hand> e : t.hands.entrySet()) {
            if (points(e.getValue().cards) == best && room.users.containsKey(e.getKey())) {
                winners.put(room.users.get(e.getKey()));
            }
        }
        int result = best < 0 ? 3 : winners.length() == t.hands.size() ? 1 : 0;
        t.state = RESULT;
        table(room, t, 0, winners, Proto.obj("gameId", t.gameId, "result", result, "maxScore", Math.max(best, 0),
                "joinNumbers", t.hands.size(), "winnerZhuma", winners.length() > 0 ? pot / winners.length() : 0));
    }

    /** Blackjack points: faces count 10, an ace 11 while that doesn't go over 21, else 1. */
    static int points(List<Integer> cards) {
        int sum = 0;
        boolean ace = false;
        for (int c : cards) {
            int rank = (c - 1) % 13 + 1;
            sum += Math.min(rank, 10);
            ace |= rank == 1;
        }
        return ace && sum + 10 <= 21 ? sum + 10 : sum;
    }

    private static void waiting(RoomState room, Table t) {
        table(room, t, JOIN_TIME, null, Proto.obj("gameId", t.gameId, "joinNumbers", t.hands.size()));
    }

    private static void table(RoomState room, Table t, int countDown, JSONArray users, JSONObject propers) {
        RoomServer.emit(room, -1, TABLE, "state", t.state, "round", t.state == PLAYING ? t.round : 0,
                "countDown", countDown, "users", users != null ? users.toString() : "", "propers", propers);
    }

    private static void states(RoomState room, Table t) {
        JSONArray users = new JSONArray();
        for (Map.Entry<Integer, Hand> e : t.hands.entrySet()) {
            Hand h = e.getValue();
            StringBuilder list = new StringBuilder();
            for (int c : h.cards) {
                list.append(list.length() > 0 ? "," : "").append(c);
            }
            users.put(Proto.obj("uid", e.getKey(), "state", h.state, "pointAll", points(h.cards),
                    "pokerList", list.length() > 0 ? list.toString() : "0", "changeTimes", h.changes,
                    "coinsNeed2ChangePoker", CHANGE_COST, "countDown", ROUND_TIME, "propers", Proto.obj("add", h.added ? "1" : "0")));
        }
        RoomServer.emit(room, -1, STATES, "users", users.toString(), "propers", Proto.obj("gameId", t.gameId));
    }

    private static Table table(RoomState room) {
        Table t = tables.get(room);
        if (t == null) {
            t = new Table();
            tables.put(room, t);
        }
        return t;
    }
}
