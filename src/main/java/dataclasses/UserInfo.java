/*
 * Saves and reads the user's session and profile values in the private "USER" SharedPreferences
 * file. Each setter opens its own editor and calls commit(), which writes synchronously, so a
 * value is stored by the time the setter returns. Getters fall back to a default when a key was
 * never written: an empty string, 0, or a boolean chosen per flag. clear() resets the login and
 * profile fields but leaves the device, push registration and update flags in place.
 */
package dataclasses;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfo {

    /**
     * Bound once in the constructor; every getter and setter goes through this instance.
     */
    SharedPreferences preferences;

    public  UserInfo(Context context)
    {
        // MODE_PRIVATE keeps the file to this app, and asking for the same name returns the same
        // underlying preferences, so separate UserInfo objects share their values.
        preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
    }

    public void setIsFirstTime(Boolean isFirstTime)
    {
        // commit() blocks until the write finishes, so calling any setter on the main thread does
        // disk I/O there.
        preferences.edit().putBoolean("isFirstTime", isFirstTime).commit();
    }

    public void setIsClinicListUpdate(Boolean IsClinicListUpdate)
    {
        preferences.edit().putBoolean("IsClinicListUpdate", IsClinicListUpdate).commit();
    }

    public void setIsProfileUpdate(Boolean IsProfileUpdate)
    {
        preferences.edit().putBoolean("IsProfileUpdate", IsProfileUpdate).commit();
    }

    public void setAccessToken(String accessToken)
    {
        preferences.edit().putString("access_token", accessToken).commit();
    }

    public void setDeviceId(String deviceid)
    {
        preferences.edit().putString("device_id", deviceid).commit();
    }

    public void setGcmRegId(String gcmRegId)
    {
        preferences.edit().putString("gcmRegId", gcmRegId).commit();
    }

    public void setDeviceToken(String device_token)
    {
        preferences.edit().putString("device_token", device_token).commit();
    }

    /**
     * getUserId() returns 0 when the key is unset and clear() writes 0, so 0 stands for no
     * signed-in user.
     */
    public void setUserId(int id)
    {
        preferences.edit().putInt("UserId", id).commit();
    }
    public void setRoleId(int role_id)
    {
        preferences.edit().putInt("RoleId", role_id).commit();
    }
    public void setTitle(String title)
    {
        preferences.edit().putString("title", title).commit();
    }

    public void setFirstName(String name)
    {
        preferences.edit().putString("FirstName", name).commit();
    }

    public void setLastName(String name)
    {
        preferences.edit().putString("LastName", name).commit();
    }

    public void setEmailId(String email)
    {
        preferences.edit().putString("EmailId", email).commit();
    }

    // The password is not kept on the device; an earlier stored copy is removed.
    public void setPassword(String pwd)
    {
        // The pwd argument is ignored, so getPassword() then returns its empty-string default.
        preferences.edit().remove("pwd").commit();
    }


    public void setProfilePic(String pic)
    {
        preferences.edit().putString("pic", pic).commit();
    }

    public void setPhone(String phone)
    {
        preferences.edit().putString("Phone", phone).commit();
    }






    /**
     * Returns an empty string when no token was ever stored or after clear().
     */
    public String getAccessToken()
    {
        return preferences.getString("access_token", "");
    }
    public String getDeviceId()
    {
        return preferences.getString("device_id", "");
    }
    public String getGcmRegId()
    {
        return preferences.getString("gcmRegId", "");
    }
    public String getDeviceToken()
    {
        return preferences.getString("device_token", "");
    }
    public int getUserId()
    {
        return preferences.getInt("UserId", 0);
    }
    public int getRoleId()
    {
        return preferences.getInt("RoleId", 0);
    }
    public String getTitle()
    {
        return preferences.getString("title", "");
    }

    public String getFirstName()
    {
        return preferences.getString("FirstName", "");
    }
    public String getLastName()
    {
        return preferences.getString("LastName", "");
    }

    public String getProfilePic()
    {
        return preferences.getString("pic", "");
    }

    public String getEmail()
    {
        return preferences.getString("EmailId", "");
    }
    /**
     * Returns "" whether setPassword removed the key or clear() rewrote it as empty.
     */
    public String getPassword()
    {
        return preferences.getString("pwd", "");
    }
    public String getPhone()
    {
        return preferences.getString("Phone", "");
    }



    public Boolean getIsFirstTime()
    {
        // Defaults to true, so a fresh install reports a first run until false is stored; clear()
        // does not reset this flag.
        return preferences.getBoolean("isFirstTime", true);
    }

    public Boolean getIsClinicListUpdate()
    {
        // Both update flags default to false and survive clear().
        return preferences.getBoolean("IsClinicListUpdate", false);
    }

    public Boolean getIsProfileUpdate()
    {
        return preferences.getBoolean("IsProfileUpdate", false);
    }

    /**
     * Each key gets its own editor and commit, so ten separate writes happen and an interruption
     * partway leaves some fields reset and others not. The device_id, gcmRegId and device_token
     * values and the three boolean flags are not touched.
     */
    public void clear(){
        preferences.edit().putInt("UserId", 0).commit();
        preferences.edit().putInt("RoleId", 0).commit();
        preferences.edit().putString("FirstName", "").commit();
        preferences.edit().putString("LastName", "").commit();
        preferences.edit().putString("EmailId", "").commit();
        preferences.edit().putString("access_token", "").commit();
        // Pwd is written as an empty string rather than removed, unlike in setPassword.
        preferences.edit().putString("pwd", "").commit();
        preferences.edit().putString("Phone", "").commit();
        preferences.edit().putString("pic", "").commit();
        preferences.edit().putString("title", "").commit();

    }


}
