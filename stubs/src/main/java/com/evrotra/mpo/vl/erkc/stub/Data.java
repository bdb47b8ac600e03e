/*
 * Stand-in for the unavailable SOAP service (LKService): the data side. The seed file is kept as a DOM
 * document and requests change that document in memory; this class reads it and computes charges,
 * payments and balances from it. Not part of the app.
 */
package com.evrotra.mpo.vl.erkc.stub;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

class Data {
	/** A business error: becomes the status block (or the `message` header of a file reply). */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** One service charge of one month. */
	record Charge(Element service, double qty, double rate, double sum) {}

	static final String BAD_AUTH = "Неверный логин или пароль";
	static final String NO_ACCOUNT = "Лицевой счёт не найден или не привязан к учётной записи";

	Document db;
	Element root;
	LocalDate fixedToday;
	int nextId = 100000;
	int nextRequest = 5001;

	void load(Document seed) {
		db = seed;
		root = seed.getDocumentElement();
	}

	LocalDateTime now() {
		LocalDateTime now = LocalDateTime.now().withNano(0);
		return fixedToday == null ? now : fixedToday.atTime(now.toLocalTime());
	}

	// ---- DOM access

	static String a(Element e, String name) {
		return e.getAttribute(name);
	}

	static double num(Element e, String name) {
		String s = e.getAttribute(name);
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	static boolean flag(Element e, String name) {
		return "true".equals(e.getAttribute(name));
	}

	static List<Element> kids(Node parent, String tag) {
		List<Element> list = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element e && (tag == null || e.getTagName().equals(tag)))
				list.add(e);
		return list;
	}

	List<Element> all(String tag) {
		List<Element> list = new ArrayList<>();
		NodeList nl = root.getElementsByTagName(tag);
		for (int i = 0; i < nl.getLength(); i++)
			list.add((Element) nl.item(i));
		return list;
	}

	Element find(String tag, String attr, String value) {
		for (Element e : all(tag))
			if (a(e, attr).equals(value))
				return e;
		return null;
	}

	Element add(Node parent, String tag, String... attrs) {
		Element e = db.createElement(tag);
		for (int i = 0; i < attrs.length; i += 2)
			e.setAttribute(attrs[i], attrs[i + 1]);
		parent.appendChild(e);
		return e;
	}

	/** Text of a seed element, each line stripped of its indentation. */
	static String text(Element e) {
		return String.join("\n", e.getTextContent().strip().lines().map(String::strip).toList());
	}

	// ---- users and accounts

	Element user(String login, String password) {
		Element u = find("user", "login", login == null ? "" : login.trim());
		if (u == null || password != null && !a(u, "password").equals(password))
			throw new Fail(1, password == null ? "Пользователь не найден" : BAD_AUTH);
		return u;
	}

	List<Element> links(Element user) {
		return all("link").stream().filter(l -> a(l, "user").equals(a(user, "id"))).toList();
	}

	Element link(Element user, String number) {
		for (Element l : links(user)) {
			Element acc = find("account", "id", a(l, "account"));
			if (acc != null && a(acc, "number").equals(number == null ? "" : number.trim()))
				return l;
		}
		return null;
	}

	Element account(Element user, String number) {
		Element l = link(user, number);
		if (l == null)
			throw new Fail(2, NO_ACCOUNT);
		return find("account", "id", a(l, "account"));
	}

	/** The account's apartment, or its house when the house has no apartments. */
	Element place(Element acc) {
		for (String tag : new String[]{"apt", "house"}) {
			Element e = find(tag, "id", a(acc, "place"));
			if (e != null)
				return e;
		}
		throw new IllegalStateException("no place " + a(acc, "place"));
	}

	static Element up(Element e, String tag) {
		while (e != null && !e.getTagName().equals(tag))
			e = e.getParentNode() instanceof Element p ? p : null;
		return e;
	}

	static String display(Element node) {
		return switch (node.getTagName()) {
			case "house" -> "д. " + a(node, "name");
			case "apt" -> "кв. " + a(node, "name");
			default -> a(node, "name");
		};
	}

	String address(Element acc) {
		Element place = place(acc);
		Element house = up(place, "house");
		String s = a(up(place, "city"), "name") + ", " + a(up(place, "street"), "name") + ", " + display(house);
		return place == house ? s : s + ", " + display(place);
	}

	// ---- periods, charges, payments

	static YearMonth ym(String s) {
		return YearMonth.parse(s.substring(0, 7));
	}

	static LocalDateTime at(String s) {
		return s.length() == 10 ? LocalDate.parse(s).atStartOfDay() : LocalDateTime.parse(s);
	}

	static List<YearMonth> months(Element acc) {
		List<YearMonth> list = new ArrayList<>();
		for (YearMonth m = ym(a(acc, "from")); !m.isAfter(ym(a(acc, "to"))); m = m.plusMonths(1))
			list.add(m);
		return list;
	}

	static boolean closed(Element acc, YearMonth m) {
		return !m.isBefore(ym(a(acc, "from"))) && !m.isAfter(ym(a(acc, "to")));
	}

	Element service(String id) {
		return find("service", "id", id);
	}

	static double rate(Element service, YearMonth m) {
		double rate = 0;
		for (Element t : kids(service, "tariff"))
			if (!ym(a(t, "from")).isAfter(m))
				rate = num(t, "rate");
		return rate;
	}

	static boolean within(Element e, LocalDate d) {
		return !LocalDate.parse(a(e, "from")).isAfter(d) && (a(e, "to").isEmpty() || !LocalDate.parse(a(e, "to")).isBefore(d));
	}

	/** Sum over residents of the days present (registered and not absent) divided by the month's days. */
	static double persons(Element acc, YearMonth m) {
		int days = 0;
		for (Element r : kids(acc, "resident"))
			for (LocalDate d = m.atDay(1); !d.isAfter(m.atEndOfMonth()); d = d.plusDays(1)) {
				LocalDate day = d;
				if (within(r, day) && kids(r, "vacation").stream().noneMatch(v -> within(v, day)))
					days++;
			}
		return round((double) days / m.lengthOfMonth(), 4);
	}

	/** Last reading before the moment, or NaN. */
	static double reading(Element counter, LocalDateTime before) {
		double val = Double.NaN;
		for (Element r : kids(counter, "r"))
			if (at(a(r, "date")).isBefore(before))
				val = num(r, "val");
		return val;
	}

	static double consumption(Element acc, String serviceId, YearMonth m) {
		double sum = 0;
		for (Element c : kids(acc, "counter"))
			if (a(c, "svc").equals(serviceId)) {
				double v = reading(c, m.plusMonths(1).atDay(1).atStartOfDay()) - reading(c, m.atDay(1).atStartOfDay());
				if (!Double.isNaN(v))
					sum += v;
			}
		return round(sum, 4);
	}

	List<Charge> charges(Element acc, YearMonth m) {
		List<Charge> list = new ArrayList<>();
		if (!closed(acc, m))
			return list;
		for (Element row : kids(acc, "svc")) {
			if (LocalDate.parse(a(row, "from")).isAfter(m.atEndOfMonth())
					|| !a(row, "to").isEmpty() && LocalDate.parse(a(row, "to")).isBefore(m.atDay(1)))
				continue;
			Element s = service(a(row, "id"));
			double qty = switch (a(s, "basis")) {
				case "area" -> num(place(acc), "total");
				case "persons" -> persons(acc, m);
				case "counter" -> consumption(acc, a(s, "id"), m);
				default -> 1;
			};
			double rate = rate(s, m);
			list.add(new Charge(s, qty, rate, round(qty * rate, 2)));
		}
		return list;
	}

	static boolean inGroups(Element service, int[] groups) {
		return groups == null || Arrays.stream(groups).anyMatch(g -> g == (int) num(service, "group"));
	}

	double charged(Element acc, YearMonth m, int[] groups) {
		return charges(acc, m).stream().filter(c -> inGroups(c.service(), groups)).mapToDouble(Charge::sum).sum();
	}

	double charged(Element acc, String serviceId, YearMonth upTo) {
		double sum = 0;
		for (YearMonth m : months(acc))
			if (!m.isAfter(upTo))
				for (Charge c : charges(acc, m))
					if (a(c.service(), "id").equals(serviceId))
						sum += c.sum();
		return sum;
	}

	/** Payments made in [from, to) to the services that the filter takes (a pay's lines are "service:sum"). */
	double paidFor(Element acc, Predicate<Element> service, LocalDateTime from, LocalDateTime to) {
		double sum = 0;
		for (Element p : kids(acc, "pay")) {
			LocalDateTime t = at(a(p, "date"));
			if (!t.isBefore(from) && t.isBefore(to))
				for (String line : a(p, "lines").split(" "))
					if (service.test(service(line.split(":")[0])))
						sum += Double.parseDouble(line.split(":")[1]);
		}
		return round(sum, 2);
	}

	double paid(Element acc, int[] groups, LocalDateTime from, LocalDateTime to) {
		return paidFor(acc, s -> inGroups(s, groups), from, to);
	}

	double paid(Element acc, String serviceId) {
		return paidFor(acc, s -> a(s, "id").equals(serviceId), LocalDateTime.MIN, LocalDateTime.MAX);
	}

	/** Debt of the groups at the start of the month: charges of earlier months minus payments made before it. */
	double opening(Element acc, YearMonth m, int[] groups) {
		double sum = 0;
		for (YearMonth x : months(acc))
			if (x.isBefore(m))
				sum += charged(acc, x, groups);
		return round(sum - paid(acc, groups, LocalDateTime.MIN, m.atDay(1).atStartOfDay()), 2);
	}

	/** Charges of all closed months minus all payments; positive means the amount due. */
	double balance(Element acc) {
		double sum = 0;
		for (YearMonth m : months(acc))
			sum += charged(acc, m, null);
		return round(sum - paid(acc, null, LocalDateTime.MIN, LocalDateTime.MAX), 2);
	}

	// ---- formatting

	static double round(double v, int scale) {
		return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static String qty(double v) {
		return BigDecimal.valueOf(round(v, 4)).stripTrailingZeros().toPlainString();
	}

	static String dt(LocalDateTime t) {
		return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}

	static String dt(YearMonth m) {
		return m.atDay(1) + "T00:00:00";
	}

	/** A seed date or moment as the client's date text; "" stays "". */
	static String dt(String s) {
		return s.isEmpty() ? "" : dt(at(s));
	}

	static String esc(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray())
			switch (c) {
				case '&' -> b.append("&amp;");
				case '<' -> b.append("&lt;");
				case '>' -> b.append("&gt;");
				case '\n' -> b.append("&#10;");
				default -> b.append(c);
			}
		return b.toString();
	}

	static final String[] MONTHS = {"январь", "февраль", "март", "апрель", "май", "июнь", "июль", "август",
			"сентябрь", "октябрь", "ноябрь", "декабрь"};

	static String monthName(YearMonth m) {
		return MONTHS[m.getMonthValue() - 1] + " " + m.getYear();
	}

	/** Compact XML writer: no whitespace between elements. */
	static class W {
		final StringBuilder sb = new StringBuilder();

		W o(String tag) {
			sb.append('<').append(tag).append('>');
			return this;
		}

		W c(String tag) {
			sb.append("</").append(tag).append('>');
			return this;
		}

		W e(String tag, Object value) {
			return o(tag).raw(esc(String.valueOf(value))).c(tag);
		}

		/** Elements from attributes of e: "Tag=attr", or "Tag" for an attribute of that name; "@attr" is a date, "?attr" a flag. */
		W f(Element e, String spec) {
			for (String item : spec.split(" ")) {
				String attr = item.substring(item.indexOf('=') + 1), name = attr.replaceFirst("^[@?]", "");
				e(item.split("=")[0], attr.startsWith("@") ? dt(a(e, name)) : attr.startsWith("?") ? flag(e, name) : a(e, name));
			}
			return this;
		}

		W raw(String s) {
			sb.append(s);
			return this;
		}

		@Override
		public String toString() {
			return sb.toString();
		}
	}

	/** The status block every screen reads: statusError/messageError and code/message; empty texts are left out. */
	static String status(int code, String message) {
		W w = new W().o("error").e("statusError", code);
		if (!message.isEmpty())
			w.e("messageError", message);
		w.e("code", code);
		if (!message.isEmpty())
			w.e("message", message);
		return w.c("error").toString();
	}
}
