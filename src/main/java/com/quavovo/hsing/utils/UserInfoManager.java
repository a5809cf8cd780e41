/*
 * Keeps one shared instance that sends a profile update (nick, sex, birthday) to the server and
 * reports the outcome to registered listeners. updateUserInfo first writes the new values into the
 * locally stored NewUserInfo, then posts the request with code 1. HttpsUtils later calls onResult,
 * which parses the reply for that code and passes true or false to every listener in turn.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManager implements HttpsUtils.OnHttpsRequestListener {

  public interface ISetUserInfo {
    void onUserInfoUpdated(boolean result);
  }

  public ArrayList<ISetUserInfo> listeners = new ArrayList<>();
  public static UserInfoManager instance;

  private UserInfoManager() {
  }

  public static UserInfoManager getInstance() {
    if (instance == null) {
      synchronized (UserInfoManager.class) {
        if (instance == null) {
          instance = new UserInfoManager();
        }
      }
    }
    return instance;
  }

  /**
   * Ignores null and any listener already registered, so each one is notified at most once per
   * result.
   */
  public void addListener(ISetUserInfo listener) {
    if (listener == null) {
      return;
    }
    if (listeners.contains(listener)) {
      return;
    }
    listeners.add(listener);
  }

  public void removeListener(ISetUserInfo listener) {
    listeners.remove(listener);
  }

  /**
   * 设置用户信息 并更新本地用户信息
   */
  public void updateUserInfo(String name, int sex, String birthday) {
    final HashMap<String, Object> params = new HashMap<>();
    // Must match the type checked in onResult; replies with any other code are ignored there.
    int requestCode = 1;
    params.put("token", HSingApplication.getInstance().getToken());
    params.put("action", "user.updateUInfo");
    params.put("nick", name);
    params.put("sex", sex);
    params.put("birthday", birthday);
    // The local copy is changed before the request is sent and is kept even if the server rejects
    // the update.
    NewUserInfo info = NewUserInfoUtil.getInstance().getUserInfo();
    if (info != null) {
      info.nick = name;
      info.setSex(sex);
      info.birthday = birthday;
      NewUserInfoUtil.getInstance().saveUserInfo(info);
    }
    HttpsUtils.send(Constants.indexUrl, "user" +".updateUInfo", HttpsUtils.HttpMethod.POST, params, this, requestCode,null);
  }

  @Override
  public void onResult(int status, String response, int type, Object extra) {
    if (type == 1) {
      // Stays false for a non-200 status, unparsable JSON, a failed code check or a missing
      // response_data.
      boolean result = false;
      if (status == 200) {
        try {
          JSONObject jsonObject = new JSONObject(response);
          if (JSONUtil.isResponseMissingCode(jsonObject) && jsonObject.has("response_data")) {
            result = jsonObject.getBoolean("response_data");
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      // Listeners are told on failure too, so each one sees exactly one boolean per reply.
      for (ISetUserInfo listener : listeners) {
        listener.onUserInfoUpdated(result);
      }
    }
  }
}
