package com.fenlelio.gamesdk.common.base;

import com.fenlelio.gamesdk.common.callback.MethodPasserCallBack;

//this class is empty
public abstract class BaseMethodPasser implements MethodPasserCallBack {

}
