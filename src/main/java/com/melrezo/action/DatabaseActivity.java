/*
 * Base activity that gets a GeneralAppService, QueryHelper and DataBaseHelper from the app's
 * Dagger component in onCreate, and offers subclasses a city lookup by state and a dp-to-pixel
 * conversion.
 */
package com.melrezo.action;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;

import com.melrezo.database.DataBaseHelper;
import com.melrezo.database.QueryHelper;
import com.melrezo.service.GeneralAppService;

import java.util.List;

import javax.inject.Inject;

public class DatabaseActivity extends AppCompatActivity {

    @Inject
    GeneralAppService generalAppService;

    @Inject
    QueryHelper queryHelper;

    @Inject
    DataBaseHelper dataBaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs right after super.onCreate, so the three fields are null before this
        // point and usable after it.
        App.getApp().getAppComponent().inject(this);
    }

    protected List<String> retrieveCities(String state) {
        return queryHelper.retrieveCityFromState(state);
    }

    /**
     * applyDimension multiplies dp by the display density and the cast truncates, so 10 dp at
     * density 2.75 gives 27.5, returned as 27.
     */
    protected Integer convertDptoPixel(Integer dp) {
        Resources r = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public QueryHelper getQueryHelper() {
        return queryHelper;
    }
}
