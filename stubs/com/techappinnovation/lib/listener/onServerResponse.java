// Stand-in for the reward server client library's (com.techappinnovation.lib) response callback.
package com.techappinnovation.lib.listener;

import com.techappinnovation.lib.req.call.DefResponse;

import org.json.JSONObject;

import retrofit2.Call;

public interface onServerResponse {
    void onSuccess(String status, String message, JSONObject responseBody);

    void onFailure(Call<DefResponse> call, Throwable t, String message);
}
