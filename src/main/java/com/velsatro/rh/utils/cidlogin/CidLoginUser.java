/*
 * Holds the user fields that a cid login returns; they are public so Gson can fill and serialise
 * them directly.
 */
package com.velsatro.rh.utils.cidlogin;

import android.text.TextUtils;

/**
 * 通过cid登录获取到的用户信息
 */

public class CidLoginUser {

    /**
     * 用户名
     */
    public String userName;
    /**
     * 用户密码，如设备登录，没有密码
     */
    public String psw;
    /**
     * cps id
     */
    public String cid;
    /**
     * cpid 下的应用id
     **/
    public String appId;
    /**
     * 平台id
     **/
    public String uid;
    /**
     * cid token
     **/
    public String cidToken;

    /**
     * 平台下应用id
     **/
    public String rhAppId;

    /**
     * Two users are equal only when both have a non-empty cid and appId and both pairs match; uid,
     * names and tokens are ignored. The same instance is always equal. Anything that is not a
     * CidLoginUser falls back to Object identity.
     */
    @Override
    public boolean equals(Object o) {

        if (o == null){
            return false;
        }

        if (this == o){
            return true;
        }

        if (o instanceof CidLoginUser){
            CidLoginUser l = (CidLoginUser)o;
            if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(l.cid) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(l.appId)){
                return false;
            }
            if (cid.equals(l.cid) && appId.equals(l.appId)){
                return true;
            }
            return false;
        }else {
            return super.equals(o);
        }
    }
}
