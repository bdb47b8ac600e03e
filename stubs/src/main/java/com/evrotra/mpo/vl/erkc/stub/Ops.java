/*
 * Stand-in for the unavailable SOAP service (LKService): one method per operation that a screen of the
 * app sends (see the app's own webService/soap/LKService.java), named like the operation. Each returns the content of <OpResult>,
 * compact and unprefixed, with the status block first (a failure is the status block alone, without
 * <OpResult>); GetReportById and GetInquiryByName give PDF bytes.
 */
package com.evrotra.mpo.vl.erkc.stub;

import org.w3c.dom.Element;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class Ops extends Data {
	/** What an operation answers: XML content, or a file / the `message` header for file operations. */
	record Reply(String xml, byte[] file, String message) {}

	/** The request's operation element; p() is the text of the first element of that name inside it. */
	record Req(Element op) {
		String p(String name) {
			var nl = op.getElementsByTagName(name);
			return nl.getLength() == 0 ? null : nl.item(0).getTextContent();
		}

		String p(String name, String def) {
			String s = p(name);
			return s == null ? def : s.trim();
		}

		List<Element> items(String tag) {
			List<Element> list = new ArrayList<>();
			var nl = op.getElementsByTagName(tag);
			for (int i = 0; i < nl.getLength(); i++)
				list.add((Element) nl.item(i));
			return list;
		}
	}

	static final String OK = status(0, "");
	/** http://host:port of the stand-in as the client addressed it, for payment and confirmation links. */
	String base = "http://127.0.0.1:8095";

	Reply call(String op, Req r) {
		try {
			if (r == null)
				throw new Fail(1, "Пустой запрос");
			if (op.isEmpty() || !Character.isUpperCase(op.charAt(0)))
				throw new NoSuchMethodException(op);
			Object result = getClass().getDeclaredMethod(op, Req.class).invoke(this, r);
			if (result instanceof byte[] pdf)
				return new Reply(null, pdf, null);
			return new Reply("<" + op + "Result>" + result + "</" + op + "Result>", null, null);
		} catch (NoSuchMethodException e) {
			return fail(op, new Fail(1, "Операция " + op + " не поддерживается"));
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Fail f)
				return fail(op, f);
			throw new IllegalStateException(op, e.getCause());
		} catch (Fail f) {
			return fail(op, f);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static Reply fail(String op, Fail f) {
		log(op + ": " + f.code + " " + f.getMessage());
		return new Reply(status(f.code, f.getMessage()), null, f.getMessage());
	}

	static void log(String s) {
		System.out.println("[stand-in] " + s);
	}

	/** The account of the request's accountNumber, linked to the user of login (+ password when passTag is given). */
	Element acc(Req r, String loginTag, String passTag) {
		return account(user(r.p(loginTag), passTag == null ? null : r.p(passTag)), r.p("accountNumber"));
	}

	Element acc(Req r) {
		return acc(r, "phone", "pass");
	}

	// ---- sign-in, profile, account numbers

	W info(W w, Element acc) {
		Element place = place(acc), house = up(place, "house");
		return w.e("accountNumber", a(acc, "number")).e("number", a(acc, "number")).e("owner", a(acc, "owner"))
				.e("address", address(acc)).e("fullAddress", a(up(place, "area"), "region") + ", " + address(acc))
				.e("city", a(up(place, "city"), "name")).e("street", a(up(place, "street"), "name"))
				.e("house", a(house, "name")).e("room", place == house ? "" : a(place, "name"))
				.e("houseGuid", a(house, "guid")).e("numberBase", a(up(place, "area"), "codedb")).e("isClose", flag(acc, "close"));
	}

	String LogOnForAll(Req r) {
		Element u = user(r.p("login"), r.p("pass"));
		u.setAttribute("device", r.p("device", "") + " / " + r.p("OS", "") + " / " + r.p("version", ""));
		W w = new W().raw(OK).o("AccountNumbers");
		for (Element l : links(u)) {
			Element acc = find("account", "id", a(l, "account"));
			info(w.o("AccountNumbersViewWhithIsClose").o("Lsinfo"), acc).c("Lsinfo").e("id", a(l, "id")).e("phoneId", a(u, "id"))
					.e("accountId", a(acc, "id")).e("accountNumber", a(acc, "number")).e("isClose", flag(acc, "close"))
					.c("AccountNumbersViewWhithIsClose");
		}
		log("LogOnForAll " + a(u, "login") + ": " + links(u).size() + " account(s)");
		return w.c("AccountNumbers").toString();
	}

	String GetInfo(Req r) {
		Element u = user(r.p("phone"), r.p("pass"));
		return new W().f(u, "Owner=owner Email=email ContactPhone=contact Snils=snils").toString();
	}

	String GetInfoByAccountNumber(Req r) {
		return info(new W().raw(OK), acc(r, "phone", null)).toString();
	}

	static String login(String s) {
		if (s == null || !s.trim().matches("7\\d{10}"))
			throw new Fail(3, "Логин — номер телефона из 11 цифр, начиная с 7");
		return s.trim();
	}

	static String email(String s) {
		if (s == null || !s.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			throw new Fail(3, "Некорректный адрес e-mail");
		return s.trim();
	}

	String Changelogin(Req r) {
		Element u = user(r.p("oldlogin"), r.p("pass"));
		String login = login(r.p("newLogin"));
		if (find("user", "login", login) != null)
			throw new Fail(4, "Логин " + login + " уже занят");
		u.setAttribute("login", login);
		return status(0, "Логин изменён");
	}

	/** The answer is only the code: 0 changed, 1 wrong old password, 2 new password too short. */
	String ChangePassword(Req r) {
		Element u = find("user", "login", r.p("phone", ""));
		int code = u == null || !a(u, "password").equals(r.p("oldPassord")) ? 1 : r.p("newPassword", "").length() < 6 ? 2 : 0;
		if (code == 0)
			u.setAttribute("password", r.p("newPassword"));
		return String.valueOf(code);
	}

	String ChangeEmail(Req r) {
		Element u = user(r.p("login"), r.p("pass"));
		setAll(u, "email", email(r.p("email")), "confirmed", "false", "token", "");
		return status(0, "Адрес e-mail изменён");
	}

	String EmailConfirmation(Req r) {
		Element u = user(r.p("login"), null);
		if (!a(u, "email").equalsIgnoreCase(r.p("email", "")))
			throw new Fail(4, "Адрес e-mail не совпадает с указанным в профиле");
		if (flag(u, "confirmed"))
			return status(0, "Адрес e-mail уже подтверждён");
		u.setAttribute("token", UUID.randomUUID().toString());
		log("EmailConfirmation: letter to " + a(u, "email") + " with the link " + confirmLink(u));
		return status(0, "Письмо для подтверждения отправлено на " + a(u, "email"));
	}

	String confirmLink(Element u) {
		return base + "/confirm?login=" + a(u, "login") + "&token=" + a(u, "token");
	}

	/** GET /confirm: the link of the confirmation letter. */
	String confirm(String login, String token) {
		Element u = find("user", "login", login == null ? "" : login);
		if (u == null || token == null || token.isEmpty() || !token.equals(a(u, "token")))
			return "Ссылка подтверждения недействительна";
		setAll(u, "confirmed", "true", "token", "");
		return "Адрес " + a(u, "email") + " подтверждён";
	}

	String GetStatusEmailConfirm(Req r) {
		Element u = user(r.p("login"), r.p("password"));
		if (a(u, "email").isEmpty() || !flag(u, "confirmed"))
			throw new Fail(5, "Адрес e-mail не подтверждён");
		return status(0, "");
	}

	String ChangeFIOAndContactPhone(Req r) {
		Element u = user(r.p("login"), r.p("password"));
		String fio = r.p("FIO"), phone = r.p("contactPhhone");
		if (fio == null && phone == null || fio != null && fio.isBlank())
			throw new Fail(3, "Укажите ФИО или контактный телефон");
		if (phone != null && !phone.replaceAll("\\D", "").matches("\\d{10,11}"))
			throw new Fail(3, "Некорректный контактный телефон");
		if (fio != null)
			u.setAttribute("owner", fio.trim().replaceAll("\\s+", " "));
		if (phone != null)
			u.setAttribute("contact", phone.replaceAll("\\D", ""));
		return status(0, "Данные сохранены");
	}

	String LostPassword(Req r) {
		Element u = find("user", "login", r.p("login", ""));
		if (u == null || !a(u, "email").equalsIgnoreCase(r.p("email", "")))
			return status(1, "Пользователь с таким логином и e-mail не найден");
		log("LostPassword: password of " + a(u, "login") + " sent to " + a(u, "email"));
		return status(0, "");
	}

	/** A new user with an account number, or (login and password of a user) one more account number. */
	String Registration(Req r) {
		String ls = r.p("ls", "");
		Element acc = find("account", "number", ls);
		if (acc == null || flag(acc, "close"))
			throw new Fail(1, "Лицевой счёт " + ls + (acc == null ? " не найден" : " закрыт"));
		Element place = place(acc), house = up(place, "house");
		// In FIAS mode the app still sends the hidden area spinner's id: the FIAS ids alone tell the address.
		boolean fias = "true".equals(r.p("fias"));
		String key = fias ? "guid" : "id";
		if (!fias && !a(up(place, "area"), "id").equals(r.p("area", "")) || !a(up(place, "city"), key).equals(r.p("cityGuid", ""))
				|| !a(up(place, "street"), key).equals(r.p("streetGuid", "")) || !a(house, key).equals(r.p("houseGuid", ""))
				|| !(place == house ? List.of("", "0", "null") : List.of(a(place, key))).contains(r.p("apartment", "")))
			throw new Fail(3, "Адрес не совпадает с адресом лицевого счёта " + ls);
		String login = login(r.p("login")), message;
		Element u = find("user", "login", login);
		if (u == null) {
			if (r.p("newPassword", "").length() < 6)
				throw new Fail(4, "Пароль должен содержать не менее 6 символов");
			String fio = r.p("FIO", "").isEmpty() || r.p("FIO").equals("null")
					? String.join(" ", r.p("surnameUser", ""), r.p("nameUser", ""), r.p("middleNameUser", "")).trim() : r.p("FIO", "");
			String mail = r.p("email", ""), contact = r.p("contactPhone", "").replaceAll("\\D", "");
			u = add(root, "user", "id", String.valueOf(nextId++), "login", login, "password", r.p("newPassword"), "owner", fio,
					"email", mail.equals("null") ? "" : email(mail), "contact", contact.isEmpty() ? login : contact,
					"mobile", "true", "activWeb", "true", "activMobile", "true");
			message = "Регистрация прошла успешно! Лицевой счёт " + ls + " привязан к учётной записи " + login;
		} else if (!a(u, "password").equals(r.p("newPassword")))
			throw new Fail(5, "Пользователь " + login + " уже зарегистрирован, пароль неверный");
		else if (link(u, ls) != null)
			throw new Fail(6, "Лицевой счёт " + ls + " уже привязан к учётной записи");
		else
			message = "Лицевой счёт " + ls + " добавлен в учётную запись " + login;
		add(root, "link", "id", String.valueOf(nextId++), "user", a(u, "id"), "account", a(acc, "id"));
		log("Registration: " + message);
		return status(0, message);
	}

	String DeleteLinkedLS(Req r) {
		Element l = link(user(r.p("login"), r.p("password")), r.p("accountNumber"));
		if (l == null)
			throw new Fail(2, NO_ACCOUNT);
		root.removeChild(l);
		return status(0, "Лицевой счёт удалён из учётной записи");
	}

	Element userById(Req r) {
		Element u = find("user", "id", r.p("phoneId", ""));
		if (u == null || !a(u, "password").equals(r.p("password")))
			throw new Fail(1, BAD_AUTH);
		return u;
	}

	String GetNotificationsSetting(Req r) {
		Element u = userById(r);
		boolean mail = flag(u, "confirmed") && !a(u, "email").isEmpty();
		return new W().raw(OK).o("obJectModel")
				.f(u, "isSendWebApp=?web isSendMobileApp=?mobile isSendViber=?viber activNotificWebApp=?activWeb")
				.f(u, "activNotificMobileApp=?activMobile activNotificViber=?activViber")
				.e("isSendEmail", flag(u, "mail") && mail).e("activNotificEmail", mail)
				.c("obJectModel").toString();
	}

	String SaveNotificationSetting(Req r) {
		Element u = userById(r);
		if ("true".equals(r.p("isSendEmail")) && !flag(u, "confirmed"))
			throw new Fail(6, "Подтвердите e-mail, чтобы получать уведомления на почту");
		if ("true".equals(r.p("isSendViber")) && !flag(u, "activViber"))
			throw new Fail(6, "Уведомления в Viber недоступны");
		setAll(u, "web", r.p("isSendWebApp", ""), "mobile", r.p("isSendMobileApp", ""), "mail", r.p("isSendEmail", ""),
				"viber", r.p("isSendViber", ""));
		return status(0, "Настройки сохранены");
	}

	String InfoAboutReportInEmail(Req r) {
		Element acc = acc(r, "phone", null);
		return new W().f(acc, "accountNumber=number email=reportEmail printReport=?printReport needReport=?needReport")
				.toString();
	}

	String ChangeSendReportInEmail(Req r) {
		Element acc = acc(r, "phone", null);
		boolean on = "true".equals(r.p("value"));
		if (on)
			acc.setAttribute("reportEmail", email(r.p("email")));
		acc.setAttribute("needReport", String.valueOf(on));
		return status(0, on ? "Квитанции будут приходить на " + a(acc, "reportEmail") : "Отправка квитанций отключена");
	}

	// ---- address tree

	String GetArea(Req r) {
		W w = new W().raw(OK).o("areas");
		for (Element e : all("area"))
			w.o("WebServicesView").f(e, "id name area=title CODEDB=codedb srvnum srvnumKapRem OpeningPayment=?opening").c("WebServicesView");
		return w.c("areas").toString();
	}

	/** Levels 10/20/30/40 under areaId or parentId (ids). */
	String GetAdress(Req r) {
		return address(r, r.p("level", "").equals("10") ? r.p("areaId") : r.p("parentId"), "id");
	}

	/** Levels 4/7/8/9 under idParent (guids). */
	String GetFiasAdress(Req r) {
		return address(r, r.p("idParent"), "guid");
	}

	String address(Req r, String parent, String key) {
		String tag = switch (r.p("level", "")) {
			case "4", "10" -> "city";
			case "7", "20" -> "street";
			case "8", "30" -> "house";
			case "9", "40" -> "apt";
			default -> throw new Fail(1, "Неизвестный уровень адреса");
		};
		W w = new W().raw(OK);
		for (Element e : all(tag))
			if (parent == null || a((Element) e.getParentNode(), key).equals(parent.trim()))
				w.o("LocalAddress").f(e, "id guid").e("name", display(e)).c("LocalAddress");
		return w.toString();
	}

	// ---- home, periods, history

	String GetBalancByAccountNumber(Req r) {
		return new W().raw(OK).e("balance", money(balance(acc(r, "phone", null))))
				.toString();
	}

	/** The closed months of the account; with no account number, of all the user's accounts. */
	String GetClosePeriod(Req r) {
		Element u = user(r.p("phone"), r.p("pass"));
		List<Element> accounts = new ArrayList<>();
		if (!r.p("accountNumber", "").isEmpty())
			accounts.add(account(u, r.p("accountNumber")));
		else
			links(u).forEach(l -> accounts.add(find("account", "id", a(l, "account"))));
		if (accounts.isEmpty())
			accounts.addAll(all("account"));
		YearMonth start = accounts.stream().map(x -> ym(a(x, "from"))).min(YearMonth::compareTo).get();
		YearMonth end = accounts.stream().map(x -> ym(a(x, "to"))).max(YearMonth::compareTo).get();
		return new W().e("start", dt(start)).e("end", dt(end)).toString();
	}

	/** Monthly charges and the payments, newest first. */
	String Operations(Req r) {
		Element acc = acc(r);
		record Op(LocalDateTime created, String xml) {}
		List<Op> ops = new ArrayList<>();
		for (YearMonth m : months(acc)) {
			LocalDateTime t = m.atEndOfMonth().atTime(20, 0);
			ops.add(new Op(t, new W().e("TypeId", 1).e("TypeName", "Начисление").e("Summ", money(charged(acc, m, null)))
					.e("FromDate", dt(m)).e("ToDate", dt(m.atEndOfMonth().atStartOfDay())).e("Created", dt(t)).toString()));
		}
		for (Element p : kids(acc, "pay")) {
			String sum = money(paidFor(acc, s -> true, at(a(p, "date")), at(a(p, "date")).plusSeconds(1)));
			LocalDateTime t = at(a(p, "date"));
			ops.add(new Op(t, new W().e("TypeId", 2).e("TypeName", "Оплата").e("PaymentAgentName", a(p, "agent")).e("Summ", sum).e("PaymentSumm", sum)
					.e("FromDate", dt(YearMonth.from(t))).e("ToDate", dt(YearMonth.from(t))).e("Created", dt(t)).toString()));
		}
		ops.sort((x, y) -> y.created().compareTo(x.created()));
		W w = new W();
		ops.forEach(op -> w.o("GroupOperation").raw(op.xml()).c("GroupOperation"));
		return w.toString();
	}

	// ---- references and receipts (the PDFs are made in Reports)

	String GetTypesReports(Req r) {
		Element acc = acc(r);
		List<String> groups = kids(acc, "svc").stream().map(row -> a(service(a(row, "id")), "group")).toList();
		W w = new W();
		for (Element t : all("template"))
			if (List.of(a(t, "groups").split(" ")).stream().anyMatch(groups::contains))
				w.o("NoticeTemplate").f(t, "id name").c("NoticeTemplate");
		return w.toString();
	}

	String GetNoticeTemplateSettings(Req r) {
		user(r.p("phone"), r.p("pass"));
		Element t = find("template", "id", r.p("templateId", ""));
		if (t == null)
			throw new Fail(1, "Шаблон квитанции не найден");
		W w = new W();
		for (Element v : kids(t, "variant"))
			w.o("NoticeSetting").f(v, "id name").c("NoticeSetting");
		return w.toString();
	}

	String GetNoticeCase(Req r) {
		W w = new W();
		for (Element c : all("noticeCase"))
			w.o("NoticeCase").f(c, "typeCode=code typeName=name isActive=?active").c("NoticeCase");
		return w.toString();
	}

	byte[] GetReportById(Req r) throws IOException {
		return Reports.receipt(this, acc(r), r);
	}

	byte[] GetInquiryByName(Req r) throws IOException {
		return Reports.inquiry(this, acc(r), r);
	}

	// ---- services, parameters, residents

	String orgName(Element service) {
		return a(find("org", "code", a(service, "org")), "name");
	}

	String Services(Req r) {
		Element acc = acc(r);
		YearMonth now = YearMonth.from(now());
		W w = new W();
		for (Element row : kids(acc, "svc")) {
			Element s = service(a(row, "id"));
			List<Element> tariffs = kids(s, "tariff");
			double last = tariffs.size() > 1 ? num(tariffs.get(tariffs.size() - 2), "rate") : rate(s, now);
			w.o("AccountService").f(s, "Id=id ServiceTypeName=kind ServiceShortName=name ServiceLongName=long UnitName=unit ServiceNormRate=norm")
					.e("OrgName", orgName(s)).e("CurrentRate", money(rate(s, now))).e("LastRate", money(last)).f(row, "FromDate=@from")
					.e("ToDate", a(row, "to").isEmpty() ? "0001-01-01T00:00:00" : dt(a(row, "to"))).c("AccountService");
		}
		return w.toString();
	}

	String GetConsumption(Req r) {
		Element acc = acc(r);
		YearMonth m = ym(r.p("period", ""));
		if (!closed(acc, m))
			throw new Fail(3, "Расчёт за " + monthName(m) + " не выполнен");
		W w = new W().raw(OK);
		for (Charge c : charges(acc, m)) {
			Element s = c.service();
			w.o("CalcServicesByDay").f(s, "Id=id ServiceName=name ServiceId=id ServiceCode=code").e("Period", dt(m))
					.e("UiFormula", money(c.rate()) + " руб. × " + qty(c.qty()) + " " + a(s, "unit") + " = " + money(c.sum()) + " руб.")
					.e("ChargeSumm", money(c.sum())).e("Rate", money(c.rate())).e("RateForDay", qty(round(c.rate() / m.lengthOfMonth(), 4)))
					.c("CalcServicesByDay");
		}
		return w.toString();
	}

	List<Element> residentsNow(Element acc) {
		return kids(acc, "resident").stream().filter(x -> within(x, now().toLocalDate())).toList();
	}

	/** BaseResult is text holding a second XML document. */
	String Base(Req r) {
		Element acc = acc(r), place = place(acc);
		String inner = new W().o("NewDataSet").o("BASE").f(up(place, "house"), "UKompany=uk").f(up(place, "area"), "ApartmentTerritorialSubdivision=title")
				.f(place, "TypeApart=type ApartmentRoomsCount=rooms ApartmentFloorHouse=floor ApartmentDoorWay=door ApartmentLiving=living ApartmentAreaTotal=total")
				.e("ApartmentResidentsCount", residentsNow(acc).size())
				.e("ApartmentResidentVacationsCount", residentsNow(acc).stream().filter(x -> kids(x, "vacation").stream().anyMatch(v -> within(v, now().toLocalDate()))).count())
				.e("AddressName", address(acc)).c("BASE").c("NewDataSet").toString();
		return esc(inner);
	}

	String Residents(Req r) {
		W w = new W();
		for (Element x : kids(acc(r), "resident")) {
			w.o("ApartmentResident").f(x, "Id=id PersonName=name TypeResidentName=type RelativeName=relative BirthDate=@birth FromDate=@from")
					.e("Age", Period.between(LocalDate.parse(a(x, "birth")), now().toLocalDate()).getYears());
			if (!a(x, "to").isEmpty())
				w.e("ToDate", dt(a(x, "to")));
			w.c("ApartmentResident");
		}
		return w.toString();
	}

	String GetVacationsPartial(Req r) {
		Element x = kids(acc(r, "phone", "password"), "resident").stream().filter(e -> a(e, "id").equals(r.p("apartmentResidentId", "")))
				.findFirst().orElseThrow(() -> new Fail(3, "Проживающий не найден"));
		if (kids(x, "vacation").isEmpty())
			throw new Fail(4, "Периодов временного отсутствия нет");
		W w = new W().raw(OK);
		for (Element v : kids(x, "vacation"))
			w.o("ApartmentResidentVacation").f(x, "ResidentId=id PersonName=name")
					.f(v, "Id=id VacationFasetName=kind Comment=comment FromDate=@from ToDate=@to DateDoc=@doc").c("ApartmentResidentVacation");
		return w.toString();
	}

	// ---- counters

	Element counter(Element acc, String id) {
		return kids(acc, "counter").stream().filter(c -> a(c, "id").equals(id == null ? "" : id.trim())).findFirst()
				.orElseThrow(() -> new Fail(3, "Прибор учёта не найден"));
	}

	/** This month's reading sent by the subscriber, which a new one in the same month replaces. */
	Element ownReading(Element counter) {
		List<Element> rs = kids(counter, "r");
		Element last = rs.isEmpty() ? null : rs.get(rs.size() - 1);
		return last != null && flag(last, "own") && YearMonth.from(at(a(last, "date"))).equals(YearMonth.from(now())) ? last : null;
	}

	Element lastReading(Element counter) {
		List<Element> rs = new ArrayList<>(kids(counter, "r"));
		rs.remove(ownReading(counter));
		return rs.isEmpty() ? null : rs.get(rs.size() - 1);
	}

	static String type(Element reading) {
		return a(reading, "type").isEmpty() ? "Показание абонента" : a(reading, "type");
	}

	/** The counters in use: last reading (oldVal) and this month's reading, if one was sent (newVal). */
	String GetInput(Req r) {
		Element acc = acc(r, "login", null);
		W w = new W().raw(OK).o("InputCounters");
		for (Element c : kids(acc, "counter")) {
			if (!a(c, "datee").isEmpty())
				continue;
			Element last = lastReading(c), own = ownReading(c);
			w.o("InputCounterModel").f(c, "id counterId=id").e("apartmentId", a(acc, "place"))
					.e("oldVal", last == null ? "0" : a(last, "val")).e("oldDate", dt(last == null ? a(c, "dateb") : a(last, "date")))
					.e("typeOldIndication", last == null ? "Начальное" : type(last)).e("newVal", own == null ? "0" : a(own, "val"));
			if (own != null)
				w.e("newDate", dt(a(own, "date"))).e("consumption", qty(num(own, "val") - (last == null ? 0 : num(last, "val"))));
			w.f(c, "counterNumber=number counterName=name counterTypeName=type counterSize=size")
					.f(service(a(c, "svc")), "serviceTypeName=name").c("InputCounterModel");
		}
		return w.c("InputCounters").toString();
	}

	int setting(String name) {
		return Integer.parseInt(a(find("setting", "name", name), "val"));
	}

	/** Readings of 0 are "not entered". The others must not be below the last reading, and only inside the day window. */
	String SetCountersIndication(Req r) {
		Element u = user(r.p("phone"), null), acc = account(u, r.p("accountNumber"));
		int from = setting("FromDayCounterIndication"), to = setting("ToDayCounterIndication"), day = now().getDayOfMonth();
		if (day < from || day > to)
			throw new Fail(4, "Показания принимаются с " + from + " по " + to + " число месяца");
		List<Element> counters = new ArrayList<>();
		List<Double> values = new ArrayList<>();
		for (Element ci : r.items("CounterIndication")) {
			Element c = counter(acc, new Req(ci).p("counterId"));
			double val = Double.parseDouble(new Req(ci).p("val", "0"));
			Element last = lastReading(c);
			if (val <= 0)
				continue;
			if (!a(c, "datee").isEmpty())
				throw new Fail(5, "Прибор учёта " + a(c, "number") + " снят");
			if (last != null && val < num(last, "val"))
				throw new Fail(6, "Показание " + a(c, "number") + " (" + qty(val) + ") меньше предыдущего (" + a(last, "val") + ")");
			counters.add(c);
			values.add(val);
		}
		if (counters.isEmpty())
			throw new Fail(7, "Не введено ни одного показания");
		for (int i = 0; i < counters.size(); i++) {
			Element c = counters.get(i), own = ownReading(c);
			if (own != null)
				c.removeChild(own);
			add(c, "r", "date", dt(now()), "val", qty(values.get(i)), "src", "Мобильное приложение", "user", a(u, "login"), "own", "true");
		}
		return status(0, "Показания приняты: " + counters.size());
	}

	String GetCounterById(Req r) {
		Element c = counter(acc(r, "phone", "password"), r.p("counterId"));
		W w = new W().raw(OK).o("obJectModel").f(service(a(c, "svc")), "counterServiceTypeName=name")
				.f(c, "counterId=id counterName=name counterNumber=number markName=mark counterTypeName=type counterSize=size dateb=@dateb")
				.f(c, "dateSealing=@sealed lastCheckIntervalFromDate=@checkFrom lastCheckIntervalToDate=@checkTo");
		if (!a(c, "datee").isEmpty())
			w.f(c, "datee=@datee liquidationRefDate=@datee");
		return w.c("obJectModel").toString();
	}

	String CounterIndications(Req r) {
		Element c = counter(acc(r), r.p("counterId"));
		List<Element> rs = kids(c, "r");
		W w = new W();
		for (int i = rs.size() - 1; i >= 0; i--) {
			Element x = rs.get(i);
			w.o("ApartmentCounterIndication").e("Id", a(c, "id") + i).e("Val", a(x, "val")).e("ValTypeName", type(x))
					.e("CounterName", a(c, "name")).e("SourseValName", a(x, "src").isEmpty() ? "Личный кабинет" : a(x, "src"))
					.e("ValDate", dt(a(x, "date"))).e("Created", dt(a(x, "date")));
			if (i > 0)
				w.e("PrevVal", a(rs.get(i - 1), "val")).e("PrevValDate", dt(a(rs.get(i - 1), "date")))
						.e("Consumption", qty(num(x, "val") - num(rs.get(i - 1), "val")));
			w.c("ApartmentCounterIndication");
		}
		return w.toString();
	}

	String GetSettings(Req r) {
		W w = new W();
		for (Element s : all("setting"))
			w.o("SettingLk").f(s, "name val").c("SettingLk");
		return w.toString();
	}

	String GetServerTime(Req r) {
		return dt(now());
	}

	// ---- payments of the account's own services

	/** whatWePay: 1 housing (ЖКУ), 2 capital repair, 3 all, 4 hot water, 5 settlement centre. */
	static int[] groups(String whatWePay) {
		return switch (whatWePay) {
			case "1", "2", "4", "5" -> new int[]{Integer.parseInt(whatWePay)};
			case "3" -> new int[]{1, 2, 4, 5};
			default -> throw new Fail(99, "Неизвестный вид платежа " + whatWePay);
		};
	}

	String CanManyPayment(Req r) {
		List<String> groups = kids(acc(r, "login", "pass"), "svc").stream().map(row -> a(service(a(row, "id")), "group")).toList();
		return new W().raw(OK).e("ShowPaoTPlus", groups.contains("4"))
				.e("ShowRKCUL", groups.contains("5")).e("ShowRICUL", groups.contains("1")).toString();
	}

	/** Payment line of a service: debt for the months up to the period, the period's charge, the sum to pay now. */
	record Line(Element service, double debt, double notice, double[] paid) {}

	List<Line> lines(Element acc, YearMonth m, int[] groups) {
		List<Line> list = new ArrayList<>();
		for (Element row : kids(acc, "svc")) {
			Element s = service(a(row, "id"));
			double debt = Math.max(0, round(charged(acc, a(s, "id"), m) - paid(acc, a(s, "id")), 2));
			double notice = charges(acc, m).stream().filter(c -> c.service() == s).mapToDouble(Charge::sum).sum();
			if (inGroups(s, groups) && (notice > 0 || debt > 0))
				list.add(new Line(s, debt, notice, new double[]{debt}));
		}
		return list;
	}

	/** The payment request kept per (kind, login, account, period); its id is the requestId / FKRrequestId. */
	Element request(String kind, String login, String account, String period) {
		String key = String.join("|", kind, login, account, period);
		Element e = find("request", "key", key);
		return e != null ? e : add(root, "request", "id", String.valueOf(nextRequest++), "key", key, "account", account);
	}

	/** [requestId, FKRrequestId]: capital repair has its own request. */
	Element[] requests(Element u, Element acc, String wwp, YearMonth m) {
		String login = a(u, "login"), number = a(acc, "number");
		return new Element[]{wwp.equals("2") ? null : request("own" + wwp, login, number, m.toString()),
				wwp.equals("2") || wwp.equals("3") ? request("kf" + wwp, login, number, m.toString()) : null};
	}

	String GetGeneralPayment(Req r) {
		Element acc = acc(r, "login", "pass");
		YearMonth m = ym(a(acc, "to"));
		return payment(r, acc, m, lines(acc, m, groups(r.p("whatWePay", ""))), true);
	}

	String OtherGroupForPayment(Req r) {
		Element acc = acc(r, "login", "pass");
		YearMonth m = ym(a(acc, "to"));
		return payment(r, acc, m, lines(acc, m, groups(r.p("whatWePay", ""))), true);
	}

	/** Status, paymentSettings (with the agents in payAgent), then the lines in services. */
	String payment(Req r, Element acc, YearMonth m, List<Line> lines, boolean byService) {
		Element u = user(r.p("login"), null);
		String wwp = r.p("whatWePay", "");
		Element[] reqs = requests(u, acc, wwp, m);
		Element req = reqs[0] != null ? reqs[0] : reqs[1];
		double sum = 0, kf = 0;
		for (Line l : lines)
			if (a(l.service(), "group").equals("2"))
				kf += l.paid()[0];
			else
				sum += l.paid()[0];
		W w = new W().raw(OK).o("paymentSettings").e("whatWePay", wwp)
				.e("requestId", reqs[0] == null ? "0" : a(reqs[0], "id")).e("FKRrequestId", reqs[1] == null ? "0" : a(reqs[1], "id"))
				.e("email", a(req, "email").isEmpty() ? a(u, "email") : a(req, "email")).e("maxPaymentPeriond", dt(ym(a(acc, "to"))))
				.e("periodPayment", dt(m)).e("selectPaymentServiceId", a(req, "agent").isEmpty() ? "1" : a(req, "agent"))
				.e("paySumm", money(sum)).e("paySummKapRem", money(kf)).e("payComm", money(0)).e("paymentByService", byService)
				.e("withFKR", reqs[1] != null).o("payAgent");
		for (Element g : all("agent"))
			w.o("MiniPayAgent").f(g, "id paymentServiceId=serviceId name regular=?regular typePay minSumPay=min maxSumPay=max sbp=?sbp")
					.f(g, "showComission=?serviceCom hasServiceComission=?serviceCom").e("hasBankComission", false)
					.e("minCom", money(num(g, "comMin"))).e("maxCom", money(num(g, "comMax"))).e("persentCom", num(g, "pct")).c("MiniPayAgent");
		w.c("payAgent").c("paymentSettings").o("services");
		for (Line l : lines) {
			Element s = l.service();
			w.o("PayRequestService").e("Id", a(s, "id")).e("Code", a(s, "code")).e("Name", a(s, "name"))
					.e("PositiveDebt", money(l.debt())).e("NoticeSumm", money(l.notice())).e("Period", dt(m))
					.e("Paid", money(l.paid()[0])).e("ProviderCode", a(s, "org")).e("ProviderName", orgName(s)).c("PayRequestService");
		}
		return w.c("services").toString();
	}

	static double commission(Element agent, double sum) {
		if (agent == null || !flag(agent, "serviceCom"))
			return 0;
		return round(Math.min(num(agent, "comMax"), Math.max(num(agent, "comMin"), sum * num(agent, "pct"))), 2);
	}

	/** prepay*: keeps the payment request and answers with its payment page; changeSumm spreads the sum over the lines; else the lines of the period. */
	String ChangeRequestForPayment(Req r) {
		Element u = user(r.p("login"), r.p("pass")), acc = account(u, r.p("accountNumber"));
		YearMonth m = ym(r.p("period", ""));
		if (!closed(acc, m))
			throw new Fail(51, "Оплата за " + monthName(m) + " недоступна");
		String action = r.p("action", "");
		double sum = round(Double.parseDouble(r.p("summPay", "0").replace(',', '.')), 2);
		List<Line> lines = lines(acc, m, groups(r.p("whatWePay", "")));
		if (action.startsWith("prepay")) {
			Element agent = find("agent", "id", r.p("selectAgentId", ""));
			if (sum <= 0 || agent == null)
				throw new Fail(51, agent == null ? "Платёжный агент не найден" : "Сумма к оплате должна быть больше нуля");
			if (sum < num(agent, "min") || sum > num(agent, "max"))
				throw new Fail(51, "Сумма должна быть от " + a(agent, "min") + " до " + a(agent, "max") + " руб.");
			Element[] reqs = requests(u, acc, r.p("whatWePay", ""), m);
			Element req = action.equals("prepayKapRem") || reqs[0] == null ? reqs[1] : reqs[0];
			kids(req, "line").forEach(req::removeChild);
			for (Element c : r.items("PayRequestClient")) {
				Element s = service(new Req(c).p("Id", ""));
				double paid = Double.parseDouble(new Req(c).p("Paid", "0"));
				if (paid > 0 && s != null)
					add(req, "line", "name", a(s, "name"), "sum", money(paid));
			}
			if (kids(req, "line").isEmpty())
				add(req, "line", "name", "Оплата по лицевому счёту", "sum", money(sum));
			setAll(req, "title", "Оплата по лицевому счёту " + a(acc, "number") + " за " + monthName(m), "sum", money(sum),
					"comm", money(commission(agent, sum)), "agent", a(agent, "serviceId"), "agentName", a(agent, "name"),
					"email", r.p("email", "").equals("null") ? "" : r.p("email", ""), "status", "Ожидает оплаты", "created", dt(now()));
			log("ChangeRequestForPayment: request " + a(req, "id") + " for " + money(sum) + ", page " + base + "/pay/" + a(req, "id"));
			return new W().raw(OK).e("action", action).e("requestId", a(req, "id"))
					.e("urlRedirect", base + "/pay/" + a(req, "id")).toString();
		}
		if (action.equals("changeSumm")) {
			double debt = lines.stream().mapToDouble(Line::debt).sum(), left = sum;
			for (int i = 0; i < lines.size(); i++) {
				double part = i == lines.size() - 1 ? left : debt > 0 ? round(sum * lines.get(i).debt() / debt, 2) : i == 0 ? left : 0;
				lines.get(i).paid()[0] = part;
				left = round(left - part, 2);
			}
		}
		return payment(r, acc, m, lines, !action.equals("changeSumm"));
	}

	static void setAll(Element e, String... attrs) {
		for (int i = 0; i < attrs.length; i += 2)
			e.setAttribute(attrs[i], attrs[i + 1]);
	}

	String CalcCommissions(Req r) {
		double sum = Double.parseDouble(r.p("paidSumm", "0"));
		double comm = commission(find("agent", "serviceId", r.p("payServicesId", "")), sum);
		return new W().e("summ", money(sum)).e("comm", money(comm)).e("summcomm", money(sum + comm))
				.toString();
	}

	String GetPaymentPolice(Req r) {
		return esc(text(all("rules").get(0)));
	}

	// ---- other providers: the provider's parameters and the user's saved numbers (ChangeOtherPayNew is in Other)

	Element provider(String type) {
		Element p = find("other", "type", type == null ? "" : type.trim().toLowerCase());
		if (p == null)
			throw new Fail(1, "Поставщик услуг " + type + " не найден");
		return p;
	}

	String GetOtherPayNew(Req r) {
		Element u = user(r.p("login"), null), p = provider(r.p("typePay"));
		W w = new W().raw(OK)
				.f(p, "selectProviderInfoId=providerInfoId serviceIdentityName=identity serviceCode typePayInAisPay=aisType");
		for (Element s : all("saved"))
			if (a(s, "user").equals(a(u, "id")) && a(s, "type").equals(a(p, "type")))
				w.o("SavedAccounts").e("savedAccount", a(s, "number")).c("SavedAccounts");
		return w.toString();
	}

	String ChangeOtherPayNew(Req r) {
		return Other.changeOtherPayNew(this, r);
	}

	// ---- help and feedback

	String ShowQuestionAnswers(Req r) {
		W w = new W();
		for (Element f : all("faq"))
			w.o("FAQQuestion").f(f, "question isShow=?show").e("answer", text(f)).c("FAQQuestion");
		return w.toString();
	}

	String GetRequestTypes(Req r) {
		W w = new W();
		for (Element t : all("requestType"))
			w.o("RequestTypes").f(t, "code name").c("RequestTypes");
		return w.toString();
	}

	String SendMessageToSupport(Req r) {
		Element u = user(r.p("login"), null);
		if (r.p("accountNumber") != null)
			account(u, r.p("accountNumber"));
		Element type = find("requestType", "code", r.p("requestType", ""));
		if (type == null || r.p("message", "").isEmpty())
			throw new Fail(2, type == null ? "Выберите тему обращения" : "Введите текст сообщения");
		Element msg = add(root, "message", "id", String.valueOf(all("message").size() + 1), "user", a(u, "id"),
				"account", r.p("accountNumber", ""), "type", a(type, "name"), "email", email(r.p("email")), "date", dt(now()));
		msg.setTextContent(r.p("message", ""));
		log("SendMessageToSupport: " + a(u, "login") + " #" + a(msg, "id") + " [" + a(type, "name") + "] " + msg.getTextContent());
		return status(0, "Обращение № " + a(msg, "id") + " принято");
	}
}
