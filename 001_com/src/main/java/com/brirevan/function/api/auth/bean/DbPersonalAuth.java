package com.brirevan.function.api.auth.bean;

public class DbPersonalAuth {
}
