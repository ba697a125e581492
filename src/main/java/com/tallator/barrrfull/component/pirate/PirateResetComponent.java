/*
 * Recycles a pirate object through its visits. When its wishlist is empty and its last machine
 * visit is done, the pirate is paid if patience remains, released from input and from its machine,
 * and sent walking to a point past the screen width. When that walk has used up its waypoints, the
 * pirate is counted out of the active pirates and marked CYCLE_NONE. A CYCLE_NONE pirate is then
 * respawned with a new wishlist from the spawner, if spawning is currently allowed.
 */
package com.tallator.barrrfull.component.pirate;

import com.tallator.barrrfull.GameObjectManager;
import com.tallator.barrrfull.GameStats;
import com.tallator.barrrfull.Log;
import com.tallator.barrrfull.PirateSpawn;
import com.tallator.barrrfull.ScoreManager;
import com.tallator.barrrfull.component.GameComponent;
import com.tallator.barrrfull.object.Pirate;
import com.tallator.barrrfull.system.GameObjectSystem;
import com.tallator.barrrfull.system.GameStateSystem;
import com.tallator.barrrfull.system.InputSystem;
import com.tallator.barrrfull.system.RenderSystem;
import com.tallator.barrrfull.system.SoundSystem;

public class PirateResetComponent extends GameComponent {
    private static final String TAG = "PirateResetComponent";
    private Pirate parent;
    private InputSystem mInputSystem;
    private boolean mDestroyed = false;
    private ScoreManager mScoreManager;
    private SoundSystem mSoundSystem;

    public PirateResetComponent(Pirate parent) {
        this.parent = parent;
        this.mInputSystem = InputSystem.getInstance();
        this.mScoreManager = ScoreManager.getInstance();
        this.mSoundSystem = SoundSystem.getInstance();
    }

    @Override
    public void update(float deltaT) {
        // This first stage runs once per visit, because it sets pendingForDestruction at once and
        // the condition rejects that on later updates.
        if(!this.mDestroyed && !parent.pendingForDestruction && parent.machinesWishlist.getLength() == 0 && parent.cycle == Pirate.CYCLE_OBJECT_DONE) {

            parent.pendingForDestruction = true;
            parent.gotoLocation(RenderSystem.scaledScreenWidth+100, parent.y);

            // Score, money sound and stats depend on patience above 0; a pirate whose patience ran
            // out still leaves but earns nothing.
            if(parent.patience > 0) {
                parent.currentMachine.displayScore(parent.getCurrentScore());
                mScoreManager.addScore(parent.getCurrentScore());
                mSoundSystem.playSound(SoundSystem.SOUND_MONEY);

                // Update stats
                GameStats.piratesServed++;
                GameStats.patienceGainedAtCounter+=parent.patienceLevel;
                // The 4 points are split between gained and lost; for example, patienceLevel 3
                // adds 3 gained and 1 lost.
                GameStats.patienceLostAtCounter+=(4-parent.patienceLevel);
                if(parent.patience > Pirate.PATIENCE_L4) {
                    GameStats.piratesServedPerfect++;
                }

            }

            mInputSystem.removeSelectedPirate(parent);
            parent.isSelectable = false;
            parent.score = 0;
            if(parent.currentMachine != null) {
                parent.currentMachine.onPirateLeave();
                parent.currentMachine = null;
            }


            Log.d(TAG, "Pending pirate for destruction");

        } else if(!this.mDestroyed && parent.pendingForDestruction && parent.machinesWishlist.getLength() == 0 && parent.wayPointQueue.isEmpty()) {
            parent.cycle = Pirate.CYCLE_NONE;
            mDestroyed = true;
            GameObjectManager.removeActivePirate();

            Log.d(TAG, "Active pirates: " + GameObjectManager.piratesInGame);
        }

        if(parent.cycle == Pirate.CYCLE_NONE && GameStateSystem.spawnNewPirates()  &&  (GameObjectSystem.spawnPirate == true) ) {
            setNew();
        }
    }

    private void setNew() {
        Log.d(TAG, "setNew");
        // With no next spawn, the pirate stays in CYCLE_NONE with mDestroyed still true, so it
        // idles and setNew is tried again on each update.
        if(GameObjectSystem.getInstance().spawner.hasNext()) {
            buildNewWishList();

            // Old waypoints are cleared before the pirate joins the waiting line, and both
            // destruction flags are reset so the first stage can fire again on the next visit.
            parent.wayPointQueue.empty();
            parent.waitingLine.insert(parent);
            parent.x = -32f;

            parent.y = 160f;
            parent.patience = Pirate.PATIENCE_DEFAULT;
            parent.isSelectable = true;
            parent.pendingForDestruction = false;
            this.mDestroyed = false;
            GameObjectManager.addActivePirate();
            GameObjectSystem.getInstance().pirateIsSpawned();
        }
    }

    private void buildNewWishList() {
        Integer[] wishlist = GameObjectSystem.getInstance().spawner.getNextWishlist();

        // Only the first SPAWN_WISHLISTSIZE slots are read, and null slots are skipped, so a
        // shorter wishlist comes as trailing or interleaved nulls.
        for(int i = 0; i < PirateSpawn.SPAWN_WISHLISTSIZE ;i++) {
            if(wishlist[i] != null) {
                parent.addMachineToWishlist(wishlist[i]);
            }
        }
    }

}
