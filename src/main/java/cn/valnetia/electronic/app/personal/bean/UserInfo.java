package cn.valnetia.electronic.app.personal.bean;

public class UserInfo {
}
