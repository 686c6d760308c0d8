/*
 * Converts the seek bar position into the fish size held by FishExchange and mirrors it as text in
 * sizeView.
 */
package com.evtatro.anipet.aquarium.engine;

import android.widget.SeekBar;

final class SizeSeekBarListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final FishExchange exchange;

    SizeSeekBarListener(FishExchange exchange)
    {
        this.exchange = exchange;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Each step adds a tenth: progress 0 gives 1.0 and progress 10 gives 2.0.
        exchange.fishSize = 1.0F + progress / 10F;
        if(exchange.sizeView != null)
        {
            // Same four-character format as the fish list, so 1.3 shows as "1.30".
            exchange.sizeView.setText(Float.toString(exchange.fishSize + 0.001F).substring(0, 4));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
