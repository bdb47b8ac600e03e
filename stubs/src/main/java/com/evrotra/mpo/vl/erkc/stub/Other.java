/*
 * Stand-in for the unavailable SOAP service (LKService): ChangeOtherPayNew, the payments to other providers
 * (sai, gaz, ulenergo). findLs looks the number up in the seed, prepay keeps a payment request and answers
 * with the stand-in's payment page (ulenergo's names the month of the sent period), ulenergo's changeSumm
 * recomputes the sum from the entered readings.
 */
package com.evrotra.mpo.vl.erkc.stub;

import org.w3c.dom.Element;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import static com.evrotra.mpo.vl.erkc.stub.Data.*;

final class Other {
	private Other() {}

	static String changeOtherPayNew(Ops o, Ops.Req r) {
		Element u = o.user(r.p("login"), null);
		Element p = o.provider(r.p("typePay"));
		String type = a(p, "type"), action = r.p("action", "");
		String number = r.p("accountNumber", "");
		if (type.equals("sai")) {
			number = number.replaceAll("\\D", "");
			if (number.length() == 11 && number.startsWith("8"))
				number = "7" + number.substring(1);
		}
		Element acc = null;
		for (Element x : kids(p, "acc"))
			if (a(x, "number").equals(number))
				acc = x;
		if (acc == null)
			throw new Fail(type.equals("sai") ? 12 : 1, (type.equals("sai") ? "Абонент с номером " : "Лицевой счёт ") + number + " не найден");
		String key = number;
		boolean find = action.equals("findLs"), prepay = action.equals("prepay");
		if (!find && !prepay && !(type.equals("ulenergo") && action.equals("changeSumm")))
			throw new Fail(1, "Неизвестное действие " + action);
		Element req = o.request(type, a(u, "login"), number, YearMonth.from(o.now()).toString());
		if (!find && !a(req, "id").equals(r.p("requestId", "")))
			throw new Fail(1, "Заявка на оплату не найдена, откройте оплату заново");
		List<String> lines = new ArrayList<>();  // name, sum, name, sum... of the payment request
		W services = new W();
		double sum = 0;
		int code = 0;
		if (type.equals("ulenergo")) {
			sum = num(acc, "debt");
			if (sum > 0)
				lines.addAll(List.of("Задолженность", money(sum)));
			services.o("ulEnergoService").e("accountNumber", number).e("ACC_ID", number)
					.f(acc, "select transcode add acc_pu PPP KASSIR SRVNUM CODEDB TIP_Z PO");
			int n = 0;
			for (Element meter : kids(acc, "meter")) {
				String c = "C" + ++n;
				W rates = new W();
				double meterSum = 0;
				int k = 0;
				for (Element rate : kids(meter, "rate")) {
					k++;
					int old = (int) num(rate, "old");
					String entered = find ? null : r.p(c + "_NP_" + k);
					int now = entered == null ? old : (int) Double.parseDouble(entered.trim());
					if (now < old) {
						code = 777;
						now = old;
					}
					double s = round((now - old) * num(rate, "tarif"), 2);
					meterSum += s;
					if (s > 0)
						lines.addAll(List.of(a(meter, "name") + ", " + a(rate, "name") + ": " + old + " → " + now, money(s)));
					rates.e(c + "_tarif" + k, a(rate, "tarif")).e(c + "_P_" + k, old).e(c + "_NP_" + k, now)
							.e(c + "_NOM_" + k, a(rate, "id")).e(c + "_N_" + k, a(rate, "name"));
				}
				sum += meterSum;
				services.e(c + "_K", a(meter, "number")).e(c + "_N", a(meter, "name")).e(c + "_MKEY", a(meter, "mkey"))
						.e(c + "_INFO", a(meter, "info")).e(c + "_summ", money(meterSum)).raw(rates.toString());
			}
			services.e("commiss", money(0)).e("summ", money(sum)).c("ulEnergoService");
		} else if (find) {
			services.o("saiServices");
			for (Element s : kids(acc, "s")) {
				double pay = s.hasAttribute("rate") ? round((num(s, "newc") - num(s, "oldc")) * num(s, "rate"), 2) : num(s, "k_opl");
				sum += pay;
				services.o("SaiService").e("code", a(s, "code")).e("name", a(s, "name")).e("k_opl", money(pay));
				if (s.hasAttribute("rate"))
					services.e("oldc", a(s, "oldc")).e("newc", a(s, "newc")).e("consumption", qty(num(s, "newc") - num(s, "oldc")));
				services.c("SaiService");
			}
			services.c("saiServices");
		} else {
			List<Element> seeded = kids(acc, "s");
			int i = 0;
			for (Element item : r.items("SaiService")) {
				Ops.Req it = new Ops.Req(item);
				String c = it.p("code", null), newc = it.p("newc", null);
				Element s = c == null ? (i < seeded.size() ? seeded.get(i) : null)
						: seeded.stream().filter(x -> a(x, "code").equals(c)).findFirst().orElse(null);
				i++;
				if (s == null)
					throw new Fail(2, "Услуга " + c + " не найдена");
				double pay = Double.parseDouble(it.p("k_opl", "0"));
				if (newc != null && Double.parseDouble(newc) < num(s, "oldc"))
					throw new Fail(2, "Показание " + newc + " меньше предыдущего (" + a(s, "oldc") + ")");
				if (pay < 0)
					throw new Fail(2, "Сумма не может быть отрицательной");
				sum += pay;
				if (pay > 0)
					lines.addAll(List.of(a(s, "name") + (newc == null ? "" : ", показание " + qty(Double.parseDouble(newc))), money(pay)));
			}
		}
		sum = round(sum, 2);
		if (find && o.all("saved").stream().noneMatch(s -> a(s, "user").equals(a(u, "id")) && a(s, "type").equals(type) && a(s, "number").equals(key)))
			o.add(o.root, "saved", "user", a(u, "id"), "type", type, "number", key);
		if (prepay) {
			if (sum <= 0)
				throw new Fail(2, "Сумма к оплате должна быть больше нуля");
			String mail = r.p("email", "");
			kids(req, "line").forEach(req::removeChild);
			for (int i = 0; i < lines.size(); i += 2)
				o.add(req, "line", "name", lines.get(i), "sum", lines.get(i + 1));
			String month = type.equals("ulenergo") ? " за " + monthName(ym(r.p("period", ""))) : "";
			Ops.setAll(req, "title", a(p, "title") + ": " + number + month, "sum", money(sum), "comm", money(0), "agentName", "Банковская карта",
					"email", mail.equals("null") ? "" : mail, "status", "Ожидает оплаты", "created", dt(o.now()));
			Ops.log("ChangeOtherPayNew: request " + a(req, "id") + " for " + money(sum) + ", page " + o.base + "/pay/" + a(req, "id"));
		}
		W w = new W().raw(status(code, code == 777 ? "Показания меньше предыдущих не приняты" : ""))
				.e("action", action).e("requestId", a(req, "id")).e("FIO", a(acc, "fio")).e("summPay", money(sum)).e("comm", money(0))
				.e("beptToPay", money(num(acc, "debt"))).e("selectProviderInfoId", a(p, "providerInfoId"))
				.e("serviceCode", a(p, "serviceCode")).e("serviceIdentityName", a(p, "identity")).e("typePay", type)
				.e("login", a(u, "login")).e("email", a(req, "email").isEmpty() ? a(u, "email") : a(req, "email")).e("accountNumber", number)
				.e("typePayInAisPay", a(p, "aisType")).e("period", dt(YearMonth.from(o.now()))).raw(services.toString());
		if (prepay)
			w.e("returnUrl", o.base + "/pay/" + a(req, "id"));
		return w.toString();
	}
}
