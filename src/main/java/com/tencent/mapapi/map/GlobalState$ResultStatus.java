package com.tencent.mapapi.map;

/** the outcome of the last key check (GlobalState.status) */
enum GlobalState$ResultStatus { SUCCESS, FAIL }
