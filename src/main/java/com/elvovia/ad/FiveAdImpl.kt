/*
 * Exposes one deprecated FiveAd instance whose sound calls go through the soundStateManager of
 * SdkProvider's current instance. enableSound swaps the stored setting under the manager's lock,
 * and isSoundEnabled reads the enabled flag of the merged current state.
 */
package com.elvovia.ad

import com.elvovia.ad.internal.soundstate.SoundState
import com.elvovia.ad.internal.soundstate.SoundStateSetting

@Deprecated(message = "")
class FiveAdImpl private constructor() : FiveAd() {
    companion object {
        val singleton: FiveAd = FiveAdImpl()

        fun isInitialized() = SdkProvider.getInstance() != null
    }

    override fun isSoundEnabled(): Boolean {
        val soundStateManager = SdkProvider.getInstance().components.soundStateManager
        return soundStateManager.currentState().merge().enabled
    }

    @Deprecated(message = "")
    override fun enableSound(enabled: Boolean) {
        val soundStateManager = SdkProvider.getInstance().components.soundStateManager
        synchronized(soundStateManager.lock) {
            val oldState = soundStateManager.state
            val newState = if (enabled) SoundState.ENABLED else SoundState.DISABLED
            // Only the first part of the setting changes; the app-specified sound state is carried
            // over unchanged from the old setting.
            soundStateManager.state = SoundStateSetting(newState, oldState.appSpecifiedSoundState)
        }
    }
}
