// Part of the stand-in for the app's HTTP API server (see ApiServer): the web pages on the app's
// hosts that its screens open in BaseWebViewActivity (Constants' rules, explanations, agreements
// and sheets), and the earnings rule pages on the events host. Each is a plain page: its title,
// which the web screen shows in its toolbar, and the reLoad() that the screen calls on the page
// each time it comes back (BaseWebViewActivity.onResume).
package standin.api;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class ApiPages {

    /** The host of the events pages, which serves only these pages (its path keys begin with it). */
    static final String EVENTS = "events.example";

    /** Each page's path and title, with the screen that opens it. */
    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        PAGES.put("/html/room/singer_rule.html", "Lead singer rules"); // LeadSingerMainActivity
        PAGES.put("/html/room/room_level.html", "Room level"); // KRoomInfoFragment
        PAGES.put("/html/room/sing_explain.html", "How singing works"); // SingerListActivity
        PAGES.put("/rank_explain_app.html", "How the ranks work"); // RankActivity
        PAGES.put("/privacy_app.html", "Privacy policy"); // GuideActivity, AccountLoginActivity, AboutEncoreActivity
        PAGES.put("/service_app.html", "Terms of service"); // the same
        PAGES.put("/pay_app.html", "Payment agreement"); // AboutEncoreActivity, PayStoreActivity
        PAGES.put("/green_app.html", "Healthy use guide"); // AboutEncoreActivity, ParentsModeActivity
        PAGES.put("/boardcast_app.html", "Headline rules"); // HeadlineNewsWallActivity
        PAGES.put("/sufring_app.html", "Browsing rules"); // TaoBaoMoreFragment
        PAGES.put("/html/report/index.html", "Report"); // the report entries of songs and users
        PAGES.put("/html/rank/index.html", "Rank"); // UserInfoDetailsFragment, PrivateChatActivity
        PAGES.put("/html/announcement/index.html", "Announcements"); // MsgListFragment
        PAGES.put("/html/task/index.html", "Tasks"); // SquareFragment, NewMeFragment
        // MyEarningsActivity's rule buttons and its toolbar's description, on the events host
        PAGES.put(EVENTS + "/brand_balance_app.html", "Brand balance rules");
        PAGES.put(EVENTS + "/yindou_balance_app.html", "Bean balance rules");
        PAGES.put(EVENTS + "/next_week_settle_app.html", "Next week's settlement");
        PAGES.put(EVENTS + "/income_explain_app.html", "How earnings work");
    }

    /** Sends the page at this path; false when there is none. */
    static boolean serve(HttpExchange ex, String path) throws IOException {
        String title = PAGES.get(path);
        if (title == null) return false;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><script>function reLoad() { location.reload(); }</script></body></html>";
        ApiServer.send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        return true;
    }
}
