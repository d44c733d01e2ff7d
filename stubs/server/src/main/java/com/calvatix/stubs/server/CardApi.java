package com.calvatix.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * The social-security card's making status (template 505: whether the signed-in user may query, and
 * the card record of the user or of another ID number) and the pages the mine tab opens: the user's
 * business list page and the app's QR code image.
 */
final class CardApi {

    private static final String ONLINE = "/online/v2.0/mobile/";
    private static final String CARD_TEMPLATE = "505";

    private CardApi() {
    }

    static void register(BackendServer s) {
        // the status query of template 505 (other templates' checks belong to their own areas)
        s.route("GET", ONLINE + "api/business/checkUserOrder/" + CARD_TEMPLATE, r -> {
            ObjectNode user = s.user(r);
            if (user.path("realStatus").asInt() != 1) {
                return BackendServer.Reply.fail(3014, "请先完成实名认证后再查询");
            }
            return BackendServer.Reply.ok(s.json.createObjectNode().put("needFeePay", false).put("remark", user.path("userName").asText()));
        });
        s.route("GET", ONLINE + "api/business/checkUserOrder/" + CARD_TEMPLATE + "/{idNumber}", r -> {
            s.user(r);
            return BackendServer.Reply.ok(s.json.createObjectNode().put("needFeePay", false));
        });
        s.route("GET", ONLINE + "api/business/getCardInfo", r -> BackendServer.Reply.ok(card(s, s.user(r).path("idNumber").asText())));
        s.route("GET", ONLINE + "api/business/getCardInfo/{idNumber}", r -> {
            s.user(r);
            return BackendServer.Reply.ok(card(s, r.var("idNumber")));
        });

        s.route("GET", "/task/TaskPage", r -> new BackendServer.Reply(200, "text/html;charset=UTF-8", taskPage()));
        s.route("GET", "/qrcode/{name}", r -> {
            for (JsonNode name : s.state().withArray("appQrCodes")) {
                if (name.asText().equals(r.var("name"))) {
                    return new BackendServer.Reply(200, "image/png", qrPicture());
                }
            }
            return BackendServer.Reply.status(404, "no such image");
        });
    }

    /** The card record of that ID number, or null when none is held. */
    private static JsonNode card(BackendServer s, String idNumber) {
        for (JsonNode card : s.state().withArray("socialCards")) {
            if (card.path("idNumber").asText().equals(idNumber)) {
                return ((ObjectNode) card).deepCopy().without("idNumber");
            }
        }
        return null;
    }

    /** A 500px picture in a QR code's form: white, with the three black finder squares. */
    private static byte[] qrPicture() throws IOException {
        BufferedImage image = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 500, 500);
        for (int[] corner : new int[][]{{20, 20}, {340, 20}, {20, 340}}) {
            g.setColor(Color.BLACK);
            g.fillRect(corner[0], corner[1], 140, 140);
            g.setColor(Color.WHITE);
            g.fillRect(corner[0] + 20, corner[1] + 20, 100, 100);
            g.setColor(Color.BLACK);
            g.fillRect(corner[0] + 40, corner[1] + 40, 60, 60);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * The business list page: with the token the app hands it through the bridge it lists the
     * signed-in user's uncompleted business.
     */
    private static byte[] taskPage() {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>我的办件</title></head><body><h2>我的办件</h2>"
                + "<ul id=\"list\"></ul><script>document.addEventListener('WebViewJavascriptBridgeReady',function(e){"
                + "e.bridge.registerHandler('setToken',function(t,reply){reply('ok');var x=new XMLHttpRequest();"
                + "x.open('GET','" + ONLINE + "api/business/getUserBusinessList/Uncompleted');x.setRequestHeader('Authorization',t);"
                + "x.onload=function(){var l=document.getElementById('list');(JSON.parse(x.responseText).data||[]).forEach(function(b){"
                + "var li=document.createElement('li');li.textContent=b.name+' '+b.createTime;l.appendChild(li);});};x.send();});});"
                + "</script></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
