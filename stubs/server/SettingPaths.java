// Part of the game server's stand-in (GameServer): the paths of settings and quitting. The name
// check, ranking name, auto-play switch, reset backup and the other resets of the settings' account
// reset are answered by GameServer and the other areas' files; this file holds the rest.
class SettingPaths {
    static void install(GameServer s) {
        // Account reset: the account's items go; the client sends its emptied list next.
        s.on("Item/reset_item_data.php", c -> {
            s.account(c.get("id")).items = "";
            return "ok";
        });
    }
}
