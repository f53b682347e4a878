package com.renlelix.common.repositories

import com.renlelix.common.models.ProgramData

/** The program on air, shown when no song is known. */
class CurrentProgramRepository {
    var currentProgram: ProgramData = ProgramData(null)
}
