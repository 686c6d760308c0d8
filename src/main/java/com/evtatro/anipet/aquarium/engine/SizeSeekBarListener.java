package com.evtatro.anipet.aquarium.engine;

import android.widget.SeekBar;

final class SizeSeekBarListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final FishExchange exchange;

    SizeSeekBarListener(FishExchange fishexchange)
    {
        exchange = fishexchange;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        float f = i;
        FishExchange fishexchange = exchange;
        // Progress p maps to size 1 + p/10, e.g. 5 gives 1.5.
        float f1 = 1.0F + f / 10F;
        fishexchange.fishSize = f1;
        if(exchange.sizeView != null)
        {
            // Adding 0.001 and cutting to four characters shows two decimals, e.g. 1.5 becomes
            // "1.501", shown as "1.50".
            String s = Float.toString(exchange.fishSize + 0.001F);
            exchange.sizeView.setText(s.substring(0, 4));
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
