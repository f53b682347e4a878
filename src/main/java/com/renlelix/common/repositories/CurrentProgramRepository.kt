package com.renlelix.common.repositories

import com.renlelix.common.models.ProgramData

/** The program on air, shown when no song is known. */
class CurrentProgramRepository {
    var _currentProgram: ProgramData = ProgramData(null)

    @JvmName("currentProgram")
    fun get_currentProgram(): ProgramData = _currentProgram
}
