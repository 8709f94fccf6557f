/*
 * Help screen with four collapsible sections (point, instruction, reference, version) plus
 * always-shown link and privacy texts. Each section has a boolean flag, and every section starts
 * collapsed. onCreate renders every text from an HTML string resource. It then applies each flag
 * to its title and content through the same ViewSetting helper pair that the click listeners call
 * after flipping the flag. The initial layout and each later toggle therefore go through one path.
 * The flags live only in memory, so a recreated activity starts collapsed again.
 */
package telvetro.toolbox.magdetector.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetro.magdetector.R;

import telvetro.helper.view.setting.ViewSetting;
import telvetro.toolbox.activity.BaseUpActivity;

public class MagDetectorHelpAct extends BaseUpActivity {
    /**
     * Holds this activity so the anonymous click listeners can pass it to the helpers.
     */
    private Context ctx;
    /**
     * These are fields rather than locals because the listeners reassign them, which Java does not
     * allow for captured local variables.
     */
    private boolean isPoint = false;
    private boolean isInst = false;
    private boolean isRefer = false;
    private boolean isVer = false;

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);

        setContentView(R.layout.mag_detector_help_act);

        ctx = this;

        // The instruction section toggles this whole container rather than a single TextView.
        final LinearLayout llContInst =
                (LinearLayout) findViewById(R.id.mag_help_ll_cont_instruction);
        final TextView tvTitlePoint =
                (TextView) findViewById(R.id.mag_help_tv_title_point);
        final TextView tvTitleInst =
                (TextView) findViewById(R.id.mag_help_tv_title_instruction);
        final TextView tvTitleRefer =
                (TextView) findViewById(R.id.mag_help_tv_title_reference);
        final TextView tvTitleVer =
                (TextView) findViewById(R.id.mag_help_tv_title_ver);

        final TextView tvConPoint =
                (TextView) findViewById(R.id.mag_help_tv_cont_point);
        // The metal, magnet and setting texts get no listener of their own, so they are only
        // filled with text here.
        TextView tvConMetal =
                (TextView) findViewById(R.id.mag_help_tv_cont_metal);
        TextView tvConMag =
                (TextView) findViewById(R.id.mag_help_tv_cont_mag);
        TextView tvConSetting =
                (TextView) findViewById(R.id.mag_help_tv_cont_setting);
        final TextView tvConRefer =
                (TextView) findViewById(R.id.mag_help_tv_cont_reference);
        final TextView tvConVer =
                (TextView) findViewById(R.id.mag_help_tv_cont_ver);
        TextView tvConLink =
                (TextView) findViewById(R.id.help_act_tv_cont_link);
        TextView tvConPrivate =
                (TextView) findViewById(R.id.help_act_tv_cont_private);

        // Html.fromHtml turns the markup in each string resource into styled text.
        tvConPoint.setText(Html.fromHtml(getResources().getString(R.string.mag_help_cont_point)));
        tvConMetal.setText(Html.fromHtml(getResources().getString(R.string.mag_help_cont_metal)));
        tvConMag.setText(Html.fromHtml(getResources().getString(R.string.mag_help_cont_mag)));
        tvConSetting.setText(Html.fromHtml(getResources().getString(R.string.mag_help_cont_setting)));
        tvConRefer.setText(Html.fromHtml(getResources().getString(R.string.mag_help_cont_reference)));
        tvConVer.setText(Html.fromHtml(getResources().getString(R.string.mag_help_cont_ver)));
        tvConLink.setText(Html.fromHtml(getResources().getString(R.string.help_act_cont_link)));
        tvConPrivate.setText(Html.fromHtml(getResources().getString(R.string.help_act_cont_private)));

        // Titles are set before any click, so each title reflects its flag's starting value of
        // false.
        ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
        ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
        ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer, R.string.help_title_reference);
        ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);

        ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
        ViewSetting.controlHelpVisibility(llContInst, isInst);
        ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
        ViewSetting.controlHelpVisibility(tvConVer, isVer);

        // LinkMovementMethod makes links in these two HTML texts respond to taps.
        tvConLink.setMovementMethod(LinkMovementMethod.getInstance());
        tvConPrivate.setMovementMethod(LinkMovementMethod.getInstance());

        tvTitlePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag before both helper calls keeps the title and the content in
                // step. For example, the first tap sets isPoint to true and passes true to both
                // calls.
                isPoint = !isPoint;
                ViewSetting.controlHelpSubTitleText(ctx, tvTitlePoint, isPoint, R.string.help_title_point);
                ViewSetting.controlHelpVisibility(tvConPoint, isPoint);
            }
        });

        tvTitleInst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInst = !isInst;
                ViewSetting.controlHelpSubTitleText(ctx, tvTitleInst, isInst, R.string.help_title_instruction);
                ViewSetting.controlHelpVisibility(llContInst, isInst);
            }
        });

        tvTitleRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefer = !isRefer;
                ViewSetting.controlHelpSubTitleText(ctx, tvTitleRefer, isRefer, R.string.help_title_reference);
                ViewSetting.controlHelpVisibility(tvConRefer, isRefer);
            }
        });

        tvTitleVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVer = !isVer;
                ViewSetting.controlHelpSubTitleText(ctx, tvTitleVer, isVer, R.string.help_title_ver);
                ViewSetting.controlHelpVisibility(tvConVer, isVer);
            }
        });
    }
}
