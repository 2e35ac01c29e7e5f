# Stand-in for the app's account/config server, which can't be had: answers the form-encoded
# POST /api/... calls the app makes. Users are kept in memory per appid; config and goods come
# from config.json beside this file. Port: env TAX_SERVER_PORT (default 8765), on 127.0.0.1.
import json
import os
import threading
from datetime import date, datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "config.json"), encoding="utf-8") as f:
    DATA = json.load(f)
USERS = {}  # appid -> username -> user
LOCK = threading.Lock()
VIP_DAYS = {"0": None, "1": 365, "2": 30}


def fail(msg):
    return {"code": 0, "msg": msg}


def ok(obj, msg="ok"):
    return {"code": 200, "msg": msg, "obj": obj}


def query_config(p, users):
    entry = DATA["config"].get(p.get("key"))
    if entry is None:
        return fail("config not found")
    return {"code": 200, "msg": "ok", "obj": entry["obj"],
            "closeAd": entry.get("closeAd", 0), "vacation": entry.get("vacation", 0)}


def register(p, users):
    name = p.get("username", "")
    if name in users:
        return {"code": 1, "msg": "用户已存在"}
    now = datetime.now().strftime("%Y-%m-%d %H:%M:%S")
    users[name] = {"appid": p.get("appid"), "createDate": now, "updateDate": now, "username": name,
                   "password": p.get("pwd"), "nickName": p.get("nickName", name), "loginType": p.get("loginType", "1"),
                   "isVip": 0, "vipType": None, "vipDay": None, "vipDeadline": None, "orderNo": None, "state": "1"}
    return ok(users[name], "注册成功")


def login(p, users):
    user = users.get(p.get("username"))
    if user is None or user["password"] != p.get("pwd"):
        return fail("账号或密码错误")
    return ok(user, "登录成功")


def update_psw(p, users):
    user = users.get(p.get("username"))
    if user is None or user["password"] != p.get("oldPsw"):
        return fail("原密码错误")
    user["password"] = p.get("newPsw")
    return ok(user, "修改成功")


def del_account(p, users):
    user = users.get(p.get("username"))
    if user is None or user["password"] != p.get("password"):
        return fail("账号或密码错误")
    del users[p["username"]]
    return ok(None, "注销成功")


def query_goods(p, users):
    return ok(DATA["goods"])


def open_vip(p, users):
    user = users.get(p.get("username"))
    if user is None:
        return fail("用户不存在")
    if not p.get("orderNo"):
        return fail("订单号为空")
    kind = p.get("productKey", "0")
    days = VIP_DAYS.get(kind)
    user.update(isVip=1, vipType=kind, orderNo=p["orderNo"],
                vipDay=str(days) if days else "永久",
                vipDeadline=(date.today() + timedelta(days=days)).isoformat() if days else "2099-12-31")
    return ok(user, "开通成功")


ROUTES = {"queryConfigByKey": query_config, "doRegister": register, "dologin": login, "updatePsw": update_psw, "delAccount": del_account,
          "queryVipGoods": query_goods, "openVip": open_vip}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        p = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        name = self.path.split("?")[0].rstrip("/")[len("/api/"):] if self.path.startswith("/api/") else ""
        if name in ROUTES:
            with LOCK:
                status, answer = 200, ROUTES[name](p, USERS.setdefault(p.get("appid", ""), {}))
        else:
            status, answer = 404, {"code": 404, "msg": "not found"}
        out = json.dumps(answer, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(os.environ.get("TAX_SERVER_PORT", "8765"))), Handler).serve_forever()
