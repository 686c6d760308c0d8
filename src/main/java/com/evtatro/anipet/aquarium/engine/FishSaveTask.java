/*
 * Writes its agent's FishData to the preferences when the handler runs it, so the save happens
 * after the post.
 */
package com.evtatro.anipet.aquarium.engine;

final class FishSaveTask implements Runnable {
    final FishAgent owner;

    FishSaveTask(FishAgent f) {
        owner = f;
    }

    @Override
    public final void run() {
        FishDatabase.saveFishToPrefs(owner.fish.context, owner.state);
    }
}
