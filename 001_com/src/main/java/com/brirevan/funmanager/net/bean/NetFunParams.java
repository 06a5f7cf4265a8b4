package com.brirevan.funmanager.net.bean;

public class NetFunParams {
}
