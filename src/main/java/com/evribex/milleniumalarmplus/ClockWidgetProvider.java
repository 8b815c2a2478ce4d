package com.evribex.milleniumalarmplus;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * What the app's home-screen widgets share: each placed widget is drawn from the provider's
 * layout, with the next alarm (NextAlarmStr, written by the alarm list) in R.id.WidgetText.
 */
abstract class ClockWidgetProvider extends AppWidgetProvider {

    abstract int layout();

    String text(Context context) {
        // An empty string until the alarm list writes NextAlarmStr, so the widget shows no text.
        return MySharedPreferences.readString(context, "NextAlarmStr", "");
    }

    /**
     * The alarm code sends some widgets the update action without their ids: then every placed
     * widget of this provider is updated.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
                && !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // getClass keeps each subclass, AnalogWidget2 and AnalogWidget3 included, to its own
            // placed widgets.
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, getClass())));
            return;
        }
        // Updates that carry ids and other widget events go through the normal dispatch.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            // updateAppWidget replaces the whole view, so each widget gets a complete new
            // RemoteViews.
            RemoteViews views = new RemoteViews(context.getPackageName(), layout());
            views.setTextViewText(R.id.WidgetText, text(context));
            manager.updateAppWidget(id, views);
        }
    }
}
