/*
 * Empty model for the discover screen, adding nothing to BaseModel.
 */
package com.telmelor.cstd.app.cstd.discover;

import com.telmelor.cstd.lib.base.mvpbase.BaseModel;

public class DiscoverModel extends BaseModel {
}
