/*
 * Asks each home-screen widget provider class listed here to redraw by sending it an explicit
 * ACTION_APPWIDGET_UPDATE broadcast. updateWidgets returns at once and does the sending on a new
 * thread, so the caller does not wait on AppWidgetManager. The four DigiWidget classes receive the
 * ids of their placed instances; the others get the action alone. Every failure, from starting the
 * thread to any broadcast, is swallowed.
 */
package com.evribex.milleniumalarmplus;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

class WidgetUpdater {
    public static void updateWidgets(final Context context) {
        try {
            // Each call starts its own thread, so two quick calls send two full rounds of
            // broadcasts, possibly at the same time.
            new Thread(() -> { 
                try { 
                    broadcastWidgetUpdates(context); 
                } catch (Throwable t) { /* تجاهل */ } 
            }).start();
        } catch (Throwable ignored) {}
    }
    
    /**
     * All broadcasts share one try, so an exception stops the ones after it. For example, if
     * getAppWidgetIds throws for DigiWidget2, then DigiWidget3 and every later class get nothing.
     */
    private static void broadcastWidgetUpdates(Context context) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            
            // تحديث ساعة رقمية 0
            Intent updateIntent = new Intent(context, DigiWidget0.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // getAppWidgetIds lists the placed instances of that provider; with none placed, the
            // extra carries an empty array.
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetManager.getAppWidgetIds(new ComponentName(context, DigiWidget0.class)));
            context.sendBroadcast(updateIntent);
            
            // تحديث ساعة رقمية 1
            updateIntent = new Intent(context, DigiWidget.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetManager.getAppWidgetIds(new ComponentName(context, DigiWidget.class)));
            context.sendBroadcast(updateIntent);
            
            // تحديث ساعة رقمية 2
            updateIntent = new Intent(context, DigiWidget2.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetManager.getAppWidgetIds(new ComponentName(context, DigiWidget2.class)));
            context.sendBroadcast(updateIntent);
            
            // تحديث ساعة رقمية 3
            updateIntent = new Intent(context, DigiWidget3.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetManager.getAppWidgetIds(new ComponentName(context, DigiWidget3.class)));
            context.sendBroadcast(updateIntent);
            
            // تحديث ساعة تناظرية 0
            updateIntent = new Intent(context, AnalogWidget.class);
            // From here on the intents carry no EXTRA_APPWIDGET_IDS, so no instance list travels
            // with them.
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            context.sendBroadcast(updateIntent);
            
            // تحديث ساعة تناظرية 2
            updateIntent = new Intent(context, AnalogWidget2.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            context.sendBroadcast(updateIntent);
            
            // تحديث ساعة تناظرية 3
            updateIntent = new Intent(context, AnalogWidget3.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            context.sendBroadcast(updateIntent);
            
            // تحديث ويدجت الإنذار القادم
            updateIntent = new Intent(context, NextAlarmWidget.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            context.sendBroadcast(updateIntent);
            
            // تحديث ويدجت الإنذارات النشطة
            updateIntent = new Intent(context, ActiveAlarmsWidget.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            context.sendBroadcast(updateIntent);
        } catch (Exception ignored) {}
    }
}
