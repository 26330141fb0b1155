// Stands in for the app's REST backend: the in-memory state (users, codes, favourites, purchases,
// credits, tickets, chat) and one method per endpoint of shared/inventory/infra.md section 7.
// Every answer is built from the seed data, the stored state and the request.
package com.ralsanex.pvf.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class Backend {

    /** One answer: code, message and optional responseData (object or array). */
    static final class Reply {
        final int code; final String message; final JsonElement data;
        Reply(int code, String message, JsonElement data) { this.code = code; this.message = message; this.data = data; }
    }

    static Reply ok(String message) { return new Reply(1, message, null); }
    static Reply fail(String message) { return new Reply(0, message, null); }
    static Reply data(JsonElement data) { return new Reply(1, "ok", data); }

    private static final Map<String, String> ROUTES = new HashMap<>();
    static {
        for (String r : new String[]{"POST /singin", "POST /logout", "POST /api/createUser", "POST /api/users/createUserFacebook",
                "POST /api/user/validatedCode", "POST /api/user/newCode", "POST /api/user/newPassword", "POST /api/user/resetPassword",
                "POST /api/user/token_firebase", "PUT /api/user/completeProfile", "PUT /api/user/updateImage", "POST /api/user/searchUser",
                "GET /api/doctype/listingDoctype", "GET /api/country/listCountry", "POST /api/city/listCity2",
                "GET /api/educationalLevel/list", "GET /api/typeClients/list", "GET /api/typeContract/list",
                "GET /api/financing/list", "GET /api/financial/listingFinancial",
                "POST /api/project/listproject", "POST /api/project/listfavorites", "POST /api/project/addfavorites",
                "POST /api/project/removefavorites", "POST /api/project/myProjectsList",
                "POST /api/buy/store", "POST /api/credicts/store", "POST /api/rd/store",
                "POST /api/otherCredicts/store", "POST /api/otherCredicts/myCredictListOtherApp",
                "POST /api/saveTicket", "POST /api/showTickets", "POST /api/saveResponse", "POST /api/canalChat/storeApp",
                "POST /api/news/listingapp"}) {
            ROUTES.put(r.substring(r.indexOf(' ') + 1), r.substring(0, r.indexOf(' ')));
        }
    }

    private static final Set<String> PROFILE_PROTECTED = new HashSet<>(Arrays.asList(
            "iduser", "id", "password", "token", "status", "code", "image", "idrol", "token_firebase"));

    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat serverDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    private final Map<String, JsonObject> usersByEmail = new HashMap<>();
    private final Map<Long, JsonObject> usersById = new HashMap<>();
    private final Map<String, String> confirmCodes = new HashMap<>();
    private final Map<String, String> recoveryCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<Long, Set<Long>> favorites = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<JsonObject> purchases = new ArrayList<>();
    private final List<JsonObject> otherCredits = new ArrayList<>();
    private final List<JsonObject> reduceDebts = new ArrayList<>();
    private final List<JsonObject> channels = new ArrayList<>();
    private final List<JsonObject> chatMessages = new ArrayList<>();
    private long nextUserId = 1, nextPurchaseId = 1, nextChannelId = 1;

    Backend(JsonObject seed) {
        this.seed = seed;
        serverDate.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    synchronized String lastCode(String email) { return email == null ? null : lastCodes.get(key(email)); }

    synchronized byte[] upload(String name) { return uploads.get(name); }

    /** The admin panel's part: a news item published now; returns its idnews. */
    synchronized long publishNews(String title, String text) {
        JsonArray all = seed.getAsJsonArray("news");
        JsonObject n = new JsonObject();
        n.addProperty("idnews", all.size() + 1);
        n.addProperty("title", title);
        n.addProperty("contenido", text);
        n.addProperty("image", "/img/news_1.png");
        n.addProperty("createdAt", now());
        all.add(n);
        return all.size();
    }

    synchronized Reply handle(String method, String path, JsonObject b, String token) {
        String expected = ROUTES.get(path);
        if (expected == null) return fail("Ruta desconocida");
        if (!expected.equals(method)) return fail("Método " + method + " no permitido en " + path);
        switch (path) {
            case "/singin": return signIn(b);
            case "/logout": return logout(b, token);
            case "/api/createUser": return createUser(b, false);
            case "/api/users/createUserFacebook": return createUser(b, true);
            case "/api/user/validatedCode": return validateCode(b);
            case "/api/user/newCode": return newCode(b);
            case "/api/user/newPassword": return newPassword(b);
            case "/api/user/resetPassword": return resetPassword(b);
            case "/api/user/token_firebase": return updateToken(b);
            case "/api/user/completeProfile": return completeProfile(b);
            case "/api/user/updateImage": return updateImage(b);
            case "/api/user/searchUser": return searchUser(b);
            case "/api/doctype/listingDoctype": return data(seedList("documentTypes"));
            case "/api/country/listCountry": return data(seedList("countries"));
            case "/api/city/listCity2": return cities(b);
            case "/api/educationalLevel/list": return data(seedList("educationLevels"));
            case "/api/typeClients/list": return data(seedList("clientTypes"));
            case "/api/typeContract/list": return data(seedList("contractTypes"));
            case "/api/financing/list": return data(seedList("financingTypes"));
            case "/api/financial/listingFinancial": return data(seedList("banks"));
            case "/api/project/listproject": return data(projects(b, false));
            case "/api/project/listfavorites": return data(projects(b, true));
            case "/api/project/addfavorites": return favorite(b, true);
            case "/api/project/removefavorites": return favorite(b, false);
            case "/api/project/myProjectsList": return myProjects(b);
            case "/api/buy/store": return storePurchase(b, false);
            case "/api/credicts/store": return storePurchase(b, true);
            case "/api/rd/store": return reduceDebt(b);
            case "/api/otherCredicts/store": return storeOtherCredit(b);
            case "/api/otherCredicts/myCredictListOtherApp": return listOtherCredits(b);
            case "/api/saveTicket": return saveTicket(b);
            case "/api/showTickets": return showTickets(b);
            case "/api/saveResponse": return saveResponse(b);
            case "/api/canalChat/storeApp": return storeChat(b);
            case "/api/news/listingapp": return news();
            default: return fail("Ruta desconocida");
        }
    }

    // ---- users ----

    private Reply createUser(JsonObject b, boolean network) {
        String email = str(b, "email").trim();
        String password = network && str(b, "password").isEmpty() ? str(b, "provider_id") : str(b, "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+")) return fail("El correo electrónico no es válido");
        if (password.isEmpty()) return fail("La contraseña es obligatoria");
        if (usersByEmail.containsKey(key(email))) return fail("El correo " + email + " ya está registrado");
        JsonObject u = b.deepCopy();
        u.remove("code");
        long id = nextUserId++;
        u.addProperty("email", email);
        u.addProperty("password", password);
        u.addProperty("iduser", id);
        u.addProperty("id", id);
        u.addProperty("status", 0);
        u.addProperty("token", "");
        if (num(u, "idrol") == 0) u.addProperty("idrol", 3);
        if (!u.has("image")) u.addProperty("image", "");
        usersByEmail.put(key(email), u);
        usersById.put(id, u);
        issueCode(email, confirmCodes);
        return ok("Registro exitoso. Ingresa el código de seis dígitos que enviamos a " + email);
    }

    private Reply signIn(JsonObject b) {
        JsonObject u = usersByEmail.get(key(str(b, "email")));
        if (u == null) return fail("El correo no está registrado");
        if (!str(u, "password").equals(str(b, "password"))) return fail("La contraseña es incorrecta");
        byte[] raw = new byte[16];
        random.nextBytes(raw);
        StringBuilder token = new StringBuilder();
        for (byte x : raw) token.append(String.format("%02x", x));
        u.addProperty("token", token.toString());
        if (!str(b, "token_firebase").isEmpty()) u.addProperty("token_firebase", str(b, "token_firebase"));
        return new Reply(1, "Bienvenido", array(publicUser(u)));
    }

    private Reply logout(JsonObject b, String token) {
        JsonObject u = findUser(b);
        if (u == null && token != null) {
            for (JsonObject c : usersById.values()) if (token.equals(str(c, "token"))) u = c;
        }
        if (u != null) u.addProperty("token", "");
        return ok("Sesión cerrada");
    }

    private Reply validateCode(JsonObject b) {
        String email = str(b, "email");
        JsonObject u = usersByEmail.get(key(email));
        if (u == null) return fail("El correo no está registrado");
        String expected = confirmCodes.get(key(email));
        if (expected == null || !expected.equals(str(b, "code").trim())) return fail("El código no es válido");
        confirmCodes.remove(key(email));
        u.addProperty("status", 1);
        return ok("Cuenta confirmada");
    }

    private Reply newCode(JsonObject b) {
        String email = str(b, "email");
        if (!usersByEmail.containsKey(key(email))) return fail("El correo no está registrado");
        issueCode(email, confirmCodes);
        return ok("Enviamos un nuevo código a " + email.trim());
    }

    private Reply newPassword(JsonObject b) {
        String email = str(b, "email");
        if (!usersByEmail.containsKey(key(email))) return fail("No existe una cuenta con el correo " + email.trim());
        issueCode(email, recoveryCodes);
        return ok("Enviamos un código de recuperación a " + email.trim());
    }

    private Reply resetPassword(JsonObject b) {
        String email = str(b, "email");
        JsonObject u = usersByEmail.get(key(email));
        if (u == null) return fail("No existe una cuenta con el correo " + email.trim());
        String expected = recoveryCodes.get(key(email));
        if (expected == null || !expected.equals(str(b, "code").trim())) return fail("El código de recuperación no es válido");
        if (str(b, "password").isEmpty()) return fail("La nueva contraseña es obligatoria");
        recoveryCodes.remove(key(email));
        u.addProperty("password", str(b, "password"));
        return ok("Tu contraseña fue actualizada");
    }

    private Reply updateToken(JsonObject b) {
        JsonObject u = findUser(b);
        if (u == null) return fail("Usuario no encontrado");
        u.addProperty("token_firebase", str(b, "token_firebase"));
        return ok("Token actualizado");
    }

    private Reply completeProfile(JsonObject b) {
        JsonObject u = findUser(b);
        if (u == null) return fail("Usuario no encontrado");
        String oldEmail = str(u, "email");
        String email = str(b, "email").trim();
        if (!email.isEmpty() && !key(email).equals(key(oldEmail))) {
            if (usersByEmail.containsKey(key(email))) return fail("El correo " + email + " ya está registrado");
            usersByEmail.remove(key(oldEmail));
            usersByEmail.put(key(email), u);
            moveCode(confirmCodes, oldEmail, email);
            moveCode(recoveryCodes, oldEmail, email);
            moveCode(lastCodes, oldEmail, email);
        }
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            if (!PROFILE_PROTECTED.contains(e.getKey())) u.add(e.getKey(), e.getValue().deepCopy());
        }
        u.addProperty("email", email.isEmpty() ? oldEmail : email);
        if (num(u, "id_country") == 0) u.addProperty("id_country", num(u, "idcountry"));
        if (num(u, "idcountry") == 0) u.addProperty("idcountry", num(u, "id_country"));
        if (b.has("income")) {
            JsonObject other = u.has("other_information") && u.get("other_information").isJsonObject()
                    ? u.getAsJsonObject("other_information") : new JsonObject();
            other.addProperty("income", num(b, "income"));
            u.add("other_information", other);
        }
        return new Reply(1, "Perfil actualizado", array(publicUser(u)));
    }

    private Reply updateImage(JsonObject b) {
        JsonObject u = findUser(b);
        if (u == null) return fail("Usuario no encontrado");
        String image = str(b, "image");
        int comma = image.indexOf(',');
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(image.substring(comma + 1));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (!image.startsWith("data:image/") || comma < 0 || bytes.length == 0) return fail("La imagen no es válida");
        String name = "user_" + num(u, "iduser") + ".jpg";
        uploads.put(name, bytes);
        u.addProperty("image", "/img/" + name);
        return new Reply(1, "Imagen actualizada", array(publicUser(u)));
    }

    private Reply searchUser(JsonObject b) {
        JsonObject u = findUser(b);
        return u == null ? fail("Usuario no encontrado") : data(publicUser(u));
    }

    private void issueCode(String email, Map<String, String> codes) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(key(email), code);
        lastCodes.put(key(email), code);
        System.out.println("code for " + email.trim() + ": " + code);
    }

    private static void moveCode(Map<String, String> codes, String from, String to) {
        String code = codes.remove(key(from));
        if (code != null) codes.put(key(to), code);
    }

    /** The user named by iduser, else id, else email. */
    private JsonObject findUser(JsonObject b) {
        JsonObject u = usersById.get(num(b, "iduser"));
        if (u == null) u = usersById.get(num(b, "id"));
        if (u == null) u = usersByEmail.get(key(str(b, "email")));
        return u;
    }

    private static JsonObject publicUser(JsonObject u) {
        JsonObject copy = u.deepCopy();
        copy.remove("password");
        copy.remove("code");
        return copy;
    }

    // ---- catalogs and projects ----

    private JsonArray seedList(String name) {
        return seed.getAsJsonArray(name).deepCopy();
    }

    private Reply cities(JsonObject b) {
        JsonArray out = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("cities")) {
            if (num(c.getAsJsonObject(), "id_country") == num(b, "id_country")) out.add(c.deepCopy());
        }
        return data(out);
    }

    private JsonObject project(long idproj) {
        for (JsonElement p : seed.getAsJsonArray("projects")) {
            if (num(p.getAsJsonObject(), "idproj") == idproj) return p.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject model(JsonObject project, String idModel) {
        for (JsonElement m : project.getAsJsonArray("kindproj")) {
            if (str(m.getAsJsonObject(), "id_model").equals(idModel)) return m.getAsJsonObject();
        }
        return null;
    }

    private JsonObject projectView(JsonObject p, long iduser) {
        JsonObject copy = p.deepCopy();
        Set<Long> favs = favorites.get(iduser);
        copy.addProperty("favorite", favs != null && favs.contains(num(p, "idproj")) ? 1 : 0);
        return copy;
    }

    /** Seed projects matching the ListProjects filters; with onlyFavorites, just the user's favourites. */
    private JsonArray projects(JsonObject b, boolean onlyFavorites) {
        long iduser = num(b, "iduser");
        long city = num(b, "idcity");
        Set<String> types = strings(b, "tyep_pro"), states = strings(b, "type_inmu");
        Long hab = present(b, "hab") ? num(b, "hab") : null;
        long min = num(b, "precioMe"), max = num(b, "precioMa");
        Set<Long> favs = favorites.get(iduser);
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("projects")) {
            JsonObject p = e.getAsJsonObject();
            if (onlyFavorites && (favs == null || !favs.contains(num(p, "idproj")))) continue;
            if (city > 0 && num(p, "idcity") != city) continue;
            boolean anyModel = false;
            for (JsonElement me : p.getAsJsonArray("kindproj")) {
                JsonObject m = me.getAsJsonObject();
                long price = num(m, "price_hou") > 0 ? num(m, "price_hou") : num(p, "basic_price");
                anyModel |= (types.isEmpty() || types.contains(key(str(m, "tyep_pro"))))
                        && (states.isEmpty() || states.contains(key(str(m, "type_inmu"))))
                        && (hab == null || num(m, "hab") == hab)
                        && (min <= 0 || price >= min) && (max <= 0 || price <= max);
            }
            if (anyModel) out.add(projectView(p, iduser));
        }
        return out;
    }

    private Reply favorite(JsonObject b, boolean add) {
        long iduser = num(b, "iduser");
        if (!usersById.containsKey(iduser)) return fail("Usuario no encontrado");
        JsonObject p = project(num(b, "idproj"));
        if (p == null) return fail("Proyecto no encontrado");
        Set<Long> favs = favorites.computeIfAbsent(iduser, k -> new LinkedHashSet<>());
        if (add) favs.add(num(p, "idproj"));
        else favs.remove(num(p, "idproj"));
        return ok(add ? "Proyecto agregado a favoritos" : "Proyecto eliminado de favoritos");
    }

    // ---- purchases and credits ----

    private Reply storePurchase(JsonObject b, boolean credit) {
        long iduser = num(b, "iduser");
        if (!usersById.containsKey(iduser)) return fail("Usuario no encontrado");
        JsonObject p = project(num(b, "idproj"));
        if (p == null) return fail("Proyecto no encontrado");
        JsonObject m = model(p, str(b, "id_model"));
        if (m == null) return fail("El modelo no existe en " + str(p, "nameproj"));
        String numero = str(b, "numero");
        JsonObject unit = null;
        for (JsonElement f : m.getAsJsonArray("piso")) if (str(f.getAsJsonObject(), "numero").equals(numero)) unit = f.getAsJsonObject();
        if (unit == null) return fail("Selecciona un inmueble disponible del modelo " + str(m, "nameModel"));
        for (JsonObject q : purchases) {
            if (num(q, "iduser") == iduser && num(q, "idproj") == num(p, "idproj")
                    && str(q, "id_model").equals(str(m, "id_model")) && str(q, "numero").equals(numero)) {
                return new Reply(2, "Ya enviaste una solicitud para el inmueble " + numero + " de " + str(p, "nameproj"), null);
            }
        }
        JsonObject q = b.deepCopy();
        q.addProperty("idPurchase", nextPurchaseId++);
        q.addProperty("credit", credit);
        q.addProperty("status", 2);
        q.addProperty("createdAt", now());
        purchases.add(q);
        return ok(credit ? "Tu solicitud de crédito para el inmueble " + numero + " fue enviada"
                : "Tu solicitud de compra del inmueble " + numero + " fue registrada");
    }

    private Reply myProjects(JsonObject b) {
        long iduser = num(b, "iduser");
        JsonArray compras = new JsonArray(), creditos = new JsonArray();
        for (JsonObject q : purchases) {
            if (num(q, "iduser") != iduser) continue;
            JsonObject p = projectView(project(num(q, "idproj")), iduser);
            JsonObject m = model(p, str(q, "id_model"));
            JsonArray floors = new JsonArray();
            for (JsonElement f : m.getAsJsonArray("piso")) if (str(f.getAsJsonObject(), "numero").equals(str(q, "numero"))) floors.add(f);
            m.add("piso", floors);
            if (num(q, "price_hou") > 0) m.addProperty("price_hou", num(q, "price_hou"));
            JsonArray kinds = new JsonArray();
            kinds.add(m);
            p.add("kindproj", kinds);
            boolean credit = q.get("credit").getAsBoolean();
            p.addProperty("isCredit", credit);
            p.addProperty(credit ? "statuscredict" : "statusshop", num(q, "status"));
            (credit ? creditos : compras).add(p);
        }
        JsonObject mine = new JsonObject();
        mine.add("compras", compras);
        mine.add("creditos", creditos);
        return data(array(mine));
    }

    private Reply storeOtherCredit(JsonObject b) {
        JsonObject u = usersById.get(num(b, "iduser"));
        if (u == null) return fail("Usuario no encontrado");
        if (num(u, "id_country") == 0) return fail("Completa tu perfil antes de solicitar un crédito");
        if (num(b, "price_hou") <= 0) return fail("Ingresa el valor del crédito");
        boolean known = false;
        for (JsonElement f : seed.getAsJsonArray("financingTypes")) known |= num(f.getAsJsonObject(), "id_financing") == num(b, "id_financing");
        if (!known) return fail("Selecciona un tipo de financiación");
        JsonObject c = b.deepCopy();
        c.addProperty("statuscredict_other", 2);
        c.addProperty("createdAt", now());
        if (str(c, "email").isEmpty()) c.addProperty("email", str(u, "email"));
        if (str(c, "lastname").isEmpty()) c.addProperty("lastname", str(u, "lastName"));
        if (str(c, "image").isEmpty()) c.addProperty("image", str(u, "image"));
        otherCredits.add(c);
        return ok("Tu solicitud de crédito fue enviada");
    }

    private Reply listOtherCredits(JsonObject b) {
        JsonObject u = findUser(b);
        JsonArray out = new JsonArray();
        for (JsonObject c : otherCredits) if (u != null && num(c, "iduser") == num(u, "iduser")) out.add(c.deepCopy());
        return data(out);
    }

    private Reply reduceDebt(JsonObject b) {
        if (!usersById.containsKey(num(b, "iduser"))) return fail("Usuario no encontrado");
        JsonObject r = b.deepCopy();
        r.addProperty("createdAt", now());
        reduceDebts.add(r);
        return ok("Recibimos tu solicitud para reducir tu deuda; un asesor te contactará pronto");
    }

    /** The news feed, newest first (they are kept in the order they were published). */
    private Reply news() {
        JsonArray all = seed.getAsJsonArray("news"), out = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) out.add(all.get(i).deepCopy());
        return data(out);
    }

    // ---- support tickets, chat ----

    private Reply saveTicket(JsonObject b) {
        long iduser = num(b, "iduser");
        if (!usersById.containsKey(iduser)) return fail("Usuario no encontrado");
        String title = str(b, "title").trim(), text = str(b, "message").trim();
        if (title.isEmpty() || text.isEmpty()) return fail("El título y el mensaje son obligatorios");
        JsonObject c = new JsonObject();
        c.addProperty("idchannel", nextChannelId++);
        c.addProperty("iduser", iduser);
        c.addProperty("namechannel", title);
        c.addProperty("statuschannel", 1);
        c.addProperty("isSee", false);
        c.addProperty("createdAt", now());
        c.add("messages", array(storedMessage(b, c)));
        channels.add(c);
        // The app appends its own copy of the first message to the returned channel
        // (CreateTickerFragment.onProxyArray), so the reply carries the channel without it.
        JsonObject reply = channelView(c);
        reply.add("messages", new JsonArray());
        return new Reply(1, "Ticket creado", array(reply));
    }

    private Reply showTickets(JsonObject b) {
        JsonObject u = findUser(b);
        JsonArray out = new JsonArray();
        for (int i = channels.size() - 1; i >= 0; i--) {
            if (u != null && num(channels.get(i), "iduser") == num(u, "iduser")) out.add(channelView(channels.get(i)));
        }
        return data(out);
    }

    private Reply saveResponse(JsonObject b) {
        String messageId = String.valueOf(num(b, "messageId"));
        JsonObject channel = null;
        for (JsonObject c : channels) if (num(c, "idchannel") == num(b, "idchannel")) channel = c;
        // On failure the app parses responseMessage as the messageId (TextFragment.onFailedResponse).
        if (channel == null || num(channel, "statuschannel") == 0) return fail(messageId);
        if (str(b, "message").trim().isEmpty() && str(b, "comment").trim().isEmpty()) return fail(messageId);
        JsonObject m = storedMessage(b, channel);
        channel.getAsJsonArray("messages").add(m);
        return new Reply(1, "Mensaje enviado", array(messageView(m, channel)));
    }

    private JsonObject storedMessage(JsonObject b, JsonObject channel) {
        JsonObject m = b.deepCopy();
        String text = str(b, "message").isEmpty() ? str(b, "comment") : str(b, "message");
        m.addProperty("message", text);
        if (str(m, "comment").isEmpty()) m.addProperty("comment", text);
        m.addProperty("title", str(channel, "namechannel"));
        m.addProperty("idchannel", num(channel, "idchannel"));
        m.addProperty("createdAt", now());
        m.addProperty("status", 1);
        return m;
    }

    private static JsonObject messageView(JsonObject m, JsonObject channel) {
        JsonObject copy = m.deepCopy();
        copy.addProperty("isUser", num(m, "iduser") == num(channel, "iduser"));
        return copy;
    }

    private static JsonObject channelView(JsonObject c) {
        JsonObject copy = c.deepCopy();
        JsonArray messages = new JsonArray();
        for (JsonElement m : c.getAsJsonArray("messages")) messages.add(messageView(m.getAsJsonObject(), c));
        copy.add("messages", messages);
        return copy;
    }

    private Reply storeChat(JsonObject b) {
        if (str(b, "text").trim().isEmpty()) return fail("El mensaje está vacío");
        JsonObject m = b.deepCopy();
        m.addProperty("createdAt", now());
        chatMessages.add(m);
        // ChatActivity matches responseMessage (as an Int) against the messageId it sent.
        return ok(String.valueOf(num(b, "messageId")));
    }

    // ---- JSON helpers ----

    private String now() {
        return serverDate.format(new Date());
    }

    private static JsonArray array(JsonElement e) { JsonArray a = new JsonArray(); a.add(e); return a; }

    private static String key(String email) { return email == null ? "" : email.trim().toLowerCase(Locale.ROOT); }

    private static boolean present(JsonObject o, String name) { return o.has(name) && !o.get(name).isJsonNull(); }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static long num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        try {
            return e == null || !e.isJsonPrimitive() || e.getAsJsonPrimitive().isBoolean() ? 0 : (long) e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static Set<String> strings(JsonObject o, String name) {
        Set<String> out = new HashSet<>();
        if (o.has(name) && o.get(name).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(name)) if (e.isJsonPrimitive()) out.add(key(e.getAsString()));
        }
        return out;
    }
}
