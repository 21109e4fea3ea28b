/**
 * Stand-in for Play Games v1's AchievementsClient: records unlocks and increments in the public
 * static fields below, for the process, where tests read them (not the real SDK).
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {

    private static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    /** Ids of the achievements unlocked. */
    public static final Set<String> unlocked = new LinkedHashSet<>();

    /** Achievement id to the sum of its increments. */
    public static final Map<String, Integer> increments = new HashMap<>();

    AchievementsClient() {
    }

    public void unlock(String id) {
        unlocked.add(id);
    }

    public void increment(String id, int numSteps) {
        Integer steps = increments.get(id);
        increments.put(id, (steps == null ? 0 : steps) + numSteps);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }
}
