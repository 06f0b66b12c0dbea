package com.ixrotor;

import okhttp3.ResponseBody;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ixrotor.api.ApiClient;
import com.ixrotor.api.ApiService;
import com.ixrotor.prefs.AppSetup;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BasicActivity implements View.OnClickListener {

    private static final String logTag = StartActivity.class.getSimpleName();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	    setContentView(R.layout.activity_start);

        AppSetup cfg = new AppSetup(StartActivity.this);
        if (!cfg.isInitialized()) {
            cfg.initialize();
        }

        findViewById(R.id.btnStart).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnStart:
                new InitTask().execute();
                break;
        }
	}


    private class InitTask extends AsyncTask<Void, Void, Void> {



        @Override
        protected Void doInBackground(Void... params) {

            Call<ResponseBody> call = ApiClient.getIpRetrofit().create(ApiService.class).fetchUrl("");
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> rsp) {

                    if (rsp.body() == null) return;
                    try {
                        String ipAddress = rsp.body().string();
                        requestUrl(ipAddress);
                    } catch (IOException e) {
                        Log.e(logTag, "ERROR", e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
            return null;
        }

        private void requestUrl(String ipAddress) {
            Call<ResponseBody> call = ApiClient.getMainRetrofit().create(ApiService.class).getUrl(ipAddress, "API_KEY_PLACEHOLDER", ipAddress + "API_KEY_PLACEHOLDER");
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> rsp) {
                    // An error status has no body: the start screen stays, as on a failure.
                    if (rsp.body() == null) return;
                    try {
                        String responseText = rsp.body().string();
                        Log.e(logTag, responseText);
                        try {
                            JSONObject responseJSON = new JSONObject(responseText);
                            String code = responseJSON.getString("code");
                            // "0" opens the main screen, anything else opens the returned URL
                            if (code.equals("0")) {
                                startActivity(new Intent(StartActivity.this, MainActivity.class));
                                finish();
                            } else {
                                Intent goToWeb = new Intent(StartActivity.this, WebActivity.class);
                                goToWeb.putExtra("url", responseJSON.getString("url"));
                                startActivity(goToWeb);
                                finish();
                            }


                        } catch (JSONException ex) {
                            Log.e(logTag, "ERROR ", ex);
                        }

                    } catch (IOException e) {
                        Log.e(logTag, "ERROR", e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }


}
