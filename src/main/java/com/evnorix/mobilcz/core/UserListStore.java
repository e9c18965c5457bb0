/*
 * Keeps the list of DataService accounts in memory and mirrors it to PlainStorage as one JSON
 * array under the key "user_list". The constructor loads the list once; upsertUser and removeUser
 * change it and then write the whole list back.
 */
package com.evnorix.mobilcz.core;

import android.content.Context;

import app.ui.util.JsonConfig;

import storage.PlainStorage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import service.DataService;
import com.google.gson.reflect.TypeToken;

public class UserListStore {

    private static final Type USER_LIST_TYPE = new TypeToken<ArrayList<DataService>>() {}.getType();

    private Context context;
    private PlainStorage preferences;
    private List<DataService> users;

    public UserListStore(Context context, PlainStorage preferences) {
        this.context = context;
        this.preferences = preferences;
        loadUsers();
    }

    private void loadUsers() {
        String json = preferences.getString("user_list", null);
        if (json != null) {
            // Gson decodes into ArrayList<DataService> through USER_LIST_TYPE; a missing key or a
            // JSON null leaves users null, and the next check turns that into an empty list.
            users = JsonConfig.gson.fromJson(json, USER_LIST_TYPE);
        }
        if (users == null) {
            users = new ArrayList<>();
        }
    }

    private void saveUsers() {
        preferences.edit().put("user_list", JsonConfig.gson.toJson(users)).apply();
    }

    DataService upsertUser(String msisdn, String token) {
        if (msisdn == null) {
            throw new IllegalArgumentException("msisdn cannot be null");
        }
        if (token == null) {
            throw new IllegalArgumentException("token cannot be null");
        }

        // A new account is added before update runs, so both paths end with msisdn and token
        // applied and the list saved.
        DataService user = findUser(msisdn);

        if (user == null) {
            user = new DataService(msisdn, token);
            users.add(user);
        }
        user.update(msisdn, token);
        users.set(users.indexOf(user), user);
        saveUsers();

        return user;
    }

    DataService findUser(String msisdn) {
        if (msisdn == null) {
            throw new IllegalArgumentException("msisdn cannot be null");
        }
        for (DataService account : users) {
            // Comparing from the argument tolerates an account whose msisdn is null, whereas
            // findUserByMsisdn calls equals on the stored value.
            if (msisdn.equals(account.getMsisdn())) {
                return account;
            }
        }
        return null;
    }

    DataService findUserByMsisdn(String msisdn) {
        if (msisdn == null) {
            throw new IllegalArgumentException("msisdn cannot be null");
        }
        for (DataService account : users) {
            if (account.getMsisdn().equals(msisdn)) {
                return account;
            }
        }
        return null;
    }

    List<DataService> getUsers() {
        // Returns the live list, so changes a caller makes are not saved until the next upsert or
        // removal.
        return users;
    }

    void removeUser(String msisdn) {
        // An unknown msisdn removes nothing, yet the list is still saved; a null msisdn throws.
        DataService account = findUserByMsisdn(msisdn);
        users.remove(account);
        saveUsers();
    }
}
