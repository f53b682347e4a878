// Stand-in until MusicFragment.kt compiles (issue 9): the player menu's "recently played" row
// opens it. Delete this file when MusicFragment.kt leaves the pom's leave-out list.
package com.zalnevan.ui.music

import androidx.fragment.app.Fragment

class MusicFragment : Fragment()
