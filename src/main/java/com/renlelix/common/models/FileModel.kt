package com.renlelix.common.models

/**
 * A podcast file the media service holds.
 */
class FileModel
