/*
 * Empty AppGlideModule subclass, so Glide runs with its default configuration.
 */
package com.game.suiwan

import com.bumptech.glide.module.AppGlideModule

class MyAppGlideModule : AppGlideModule()
