/*
 * An empty Room DAO: it declares no queries, inserts or deletes.
 */
package com.renlelix.common.daos

import androidx.room.Dao

@Dao
abstract class MenuDao
