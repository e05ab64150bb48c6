// Stand-in for the host app's city picker LocationProvinceCityActivity: returns the city it is given (extra or nextPick) as its result.
package com.calbedor.mainlib.business.location.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.common.location.LocationHelper;

/**
 * On create: the CityEntity under INTENT_CITY_ENTITY in the starting intent, else the one-shot static
 * nextPick, is picked at once (RESULT_OK, the city under INTENT_CITY_ENTITY, finish). With neither it
 * stays open until pick(city) is called; back gives RESULT_CANCELED.
 */
public class LocationProvinceCityActivity extends Activity {

    public static final String INTENT_CITY_ENTITY = "intent_city_entity";

    /** City the next started picker returns; cleared when used. */
    public static volatile CityEntity nextPick;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("city_title"));
        setContentView(text);
        CityEntity city = getIntent().getParcelableExtra(INTENT_CITY_ENTITY);
        if (city == null) {
            city = nextPick;
            nextPick = null;
        }
        if (city != null) {
            pick(city);
        }
    }

    /** Returns the city to the caller and closes the picker. */
    public void pick(CityEntity city) {
        LocationHelper.rememberCity(city);
        Intent data = new Intent();
        data.putExtra(INTENT_CITY_ENTITY, city);
        setResult(RESULT_OK, data);
        finish();
    }
}
