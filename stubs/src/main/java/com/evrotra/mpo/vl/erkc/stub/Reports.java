/*
 * Stand-in for the unavailable SOAP service (LKService): the PDF files of GetReportById (a receipt) and
 * GetInquiryByName (a certificate), made with PDFBox from the account's data. Cyrillic text needs the
 * DejaVu fonts of Debian's fonts-dejavu-core.
 */
package com.evrotra.mpo.vl.erkc.stub;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static com.evrotra.mpo.vl.erkc.stub.Data.*;

final class Reports {
	static final String FONTS = "/usr/share/fonts/truetype/dejavu/";
	static final float[] TABLE = {50, 250, 340, 440};
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");

	private Reports() {}

	/** A few lines of text and tables on A4 pages. */
	static final class Pdf {
		final PDDocument doc = new PDDocument();
		final PDType0Font font = font("DejaVuSans.ttf"), bold = font("DejaVuSans-Bold.ttf");
		PDPageContentStream cs;
		float y;

		Pdf() throws IOException {
			page();
		}

		PDType0Font font(String name) throws IOException {
			File f = new File(FONTS + name);
			if (!f.isFile())
				throw new Fail(9, "Не найден шрифт " + f + " (пакет fonts-dejavu-core)");
			return PDType0Font.load(doc, f);
		}

		void page() throws IOException {
			if (cs != null)
				cs.close();
			PDPage page = new PDPage(PDRectangle.A4);
			doc.addPage(page);
			cs = new PDPageContentStream(doc, page);
			y = 790;
		}

		Pdf row(float size, boolean strong, float[] xs, String... cols) throws IOException {
			if (y < 60)
				page();
			for (int i = 0; i < cols.length; i++) {
				cs.beginText();
				cs.setFont(strong ? bold : font, size);
				cs.newLineAtOffset(xs[i], y);
				cs.showText(cols[i]);
				cs.endText();
			}
			y -= size * 1.7f + (size > 12 ? 8 : 0);
			return this;
		}

		Pdf text(String s) throws IOException {
			return row(10, false, TABLE, s);
		}

		Pdf gap() {
			y -= 8;
			return this;
		}

		byte[] bytes() throws IOException {
			try (doc) {
				cs.close();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				doc.save(out);
				return out.toByteArray();
			}
		}
	}

	static Pdf head(Ops o, Element acc, String title) throws IOException {
		Element place = o.place(acc);
		return new Pdf().row(14, true, TABLE, title).text("Лицевой счёт: " + a(acc, "number")).text("Владелец: " + a(acc, "owner"))
				.text("Адрес: " + a(up(place, "area"), "region") + ", " + o.address(acc))
				.text("Общая площадь: " + a(place, "total") + " м², управляющая организация: " + a(up(place, "house"), "uk")).gap();
	}

	static String mm(YearMonth m) {
		return m.format(DateTimeFormatter.ofPattern("MM.yyyy"));
	}

	static int[] groups(Element template) {
		return List.of(a(template, "groups").split(" ")).stream().mapToInt(Integer::parseInt).toArray();
	}

	/** GetReportById: the receipt of one month for the services of the template; the variant decides the detail. */
	static byte[] receipt(Ops o, Element acc, Ops.Req r) throws IOException {
		Element t = o.find("template", "id", r.p("report", ""));
		Element v = t == null ? null : kids(t, "variant").stream().filter(x -> a(x, "id").equals(r.p("repstg", ""))).findFirst().orElse(null);
		if (v == null)
			throw new Fail(1, "Шаблон квитанции не найден");
		YearMonth m = ym(r.p("startPeriod", ""));
		if (!closed(acc, m))
			throw new Fail(2, "Квитанция за " + monthName(m) + " не сформирована");
		int[] g = groups(t);
		List<Charge> charges = o.charges(acc, m).stream().filter(c -> inGroups(c.service(), g)).toList();
		if (charges.isEmpty())
			throw new Fail(3, "Нет начислений для квитанции «" + a(t, "name") + "» за " + monthName(m));
		double open = o.opening(acc, m, g), charged = o.charged(acc, m, g);
		double paid = o.paid(acc, g, m.atDay(1).atStartOfDay(), m.plusMonths(1).atDay(1).atStartOfDay());
		Pdf pdf = head(o, acc, a(t, "name") + " за " + monthName(m));
		if (flag(v, "full")) {
			pdf.row(10, true, TABLE, "Услуга", "Объём", "Тариф, руб.", "Начислено, руб.");
			for (Charge c : charges)
				pdf.row(10, false, TABLE, a(c.service(), "name"), qty(c.qty()) + " " + a(c.service(), "unit"), money(c.rate()), money(c.sum()));
			pdf.gap().text("Получатели: " + String.join(", ", charges.stream().map(c -> o.orgName(c.service())).distinct().toList())).gap();
		}
		float[] two = {50, 440};
		return pdf.row(10, false, two, "Задолженность на начало месяца", money(open))
				.row(10, false, two, "Начислено за месяц", money(charged))
				.row(10, false, two, "Оплачено в месяце", money(paid))
				.row(11, true, two, "Итого к оплате, руб.", money(round(open + charged - paid, 2)))
				.gap().text("Сформировано " + o.now().toLocalDate().format(DAY)).bytes();
	}

	/** GetInquiryByName: a certificate of the notice case over the chosen months. */
	static byte[] inquiry(Ops o, Element acc, Ops.Req r) throws IOException {
		Element c = o.find("noticeCase", "code", r.p("inquiryId", ""));
		if (c == null || !flag(c, "active"))
			throw new Fail(1, "Такая справка не выдаётся");
		YearMonth from = ym(r.p("startPeriod", "")), to = ym(r.p("endPeriod", ""));
		if (from.isAfter(to))
			throw new Fail(2, "Начало периода позже его окончания");
		if (!closed(acc, from) || !closed(acc, to))
			throw new Fail(2, "Выберите месяцы с " + mm(ym(a(acc, "from"))) + " по " + mm(ym(a(acc, "to"))));
		LocalDate end = to.plusMonths(1).atDay(1);
		double debt = o.opening(acc, to.plusMonths(1), null);
		double owed = round(debt - o.paid(acc, null, end.atStartOfDay(), o.now()), 2);
		String period = "За период с " + mm(from) + " по " + mm(to);
		switch (a(c, "code")) {
			case "1" -> {
				String today = o.now().toLocalDate().format(DAY);
				if (owed > 0)
					throw new Fail(3, "Справка не может быть выдана: на " + today + " задолженность за период по " + mm(to)
							+ " составляет " + money(owed) + " руб.");
				return head(o, acc, a(c, "name"))
						.text("На " + today + " задолженности по оплате жилищно-коммунальных услуг за период по " + mm(to) + " нет"
								+ (owed < 0 ? ", переплата " + money(-owed) + " руб." : ".")).gap()
						.text("Выдана " + o.now().toLocalDate().format(DAY) + " по запросу владельца лицевого счёта.").bytes();
			}
			case "2" -> {
				Pdf pdf = head(o, acc, a(c, "name")).text(period).gap()
						.row(10, true, TABLE, "Месяц", "Начислено", "Оплачено", "Долг на конец");
				double charged = 0, paid = 0;
				for (YearMonth m = from; !m.isAfter(to); m = m.plusMonths(1)) {
					double ch = o.charged(acc, m, null), pd = o.paid(acc, null, m.atDay(1).atStartOfDay(), m.plusMonths(1).atDay(1).atStartOfDay());
					charged += ch;
					paid += pd;
					pdf.row(10, false, TABLE, monthName(m), money(ch), money(pd), money(o.opening(acc, m.plusMonths(1), null)));
				}
				return pdf.row(10, true, TABLE, "Итого", money(charged), money(paid), money(debt)).gap()
						.text("Выдана " + o.now().toLocalDate().format(DAY)).bytes();
			}
			default -> throw new Fail(1, "Справка «" + a(c, "name") + "» не выдаётся");
		}
	}
}
