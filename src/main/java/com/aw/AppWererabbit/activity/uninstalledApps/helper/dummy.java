package com.aw.AppWererabbit.activity.uninstalledApps.helper;

public class dummy {}
