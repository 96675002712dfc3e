// Stand-in of the host: the one small script of its plain pages. It does only what the page objects
// wait for: board mode keys 1/2/3, menus and dialogs opening on click, dialogs closing on submit,
// and an error shown for an empty field.
(function () {
    var params = new URLSearchParams(location.search);
    var board = params.get('rapidView') || '1';
    // Render hooks of the mode templates, by their data-init attribute.
    var init = {};

    // Renders a board mode from its template, as the host re-renders the board on a mode switch.
    function mode(name) {
        var main = document.getElementById('ghx-content-main');
        var toggle = document.getElementById(name + '-toggle');
        if (!main || (toggle && toggle.disabled)) return;
        main.replaceChildren(document.getElementById('tpl-' + name).content.cloneNode(true));
        main.querySelectorAll('[data-rendered]').forEach(function (e) { e.setAttribute('data-rendered', Date.now()); });
        main.querySelectorAll('[data-init]').forEach(function (e) { init[e.getAttribute('data-init')](e); });
        document.querySelectorAll('[data-mode]').forEach(function (e) {
            var on = e.getAttribute('data-mode') === name;
            e.classList.toggle('active', on);
            if (e.parentNode.tagName === 'LI') e.parentNode.classList.toggle('aui-nav-selected', on);
        });
        if (name === 'work') params.delete('view'); else params.set('view', name === 'plan' ? 'planning' : 'reporting');
        history.replaceState(null, '', '?' + params);
    }

    document.addEventListener('DOMContentLoaded', function () {
        document.querySelectorAll('a[data-board-href]').forEach(function (a) { a.href = a.getAttribute('data-board-href') + board; });
        var rabid = document.getElementById('ghx-rabid');
        if (!rabid) return;
        fetch('/rest/greenhopper/1.0/rapidview/' + board).then(function (r) { return r.ok ? r.json() : null; }).then(function (view) {
            if (view) {
                document.getElementById('ghx-board-name').textContent = view.name;
                document.getElementById('plan-toggle').disabled = !view.sprintSupportEnabled;
                var v = params.get('view');
                mode(v === 'reporting' ? 'report' : v === 'planning' && view.sprintSupportEnabled ? 'plan' : 'work');
            } else {
                document.getElementById('ghx-errors').textContent = 'The requested board cannot be viewed because it either does not exist or you do not have permission to view it.';
            }
            rabid.hidden = false;
        });
    });

    document.addEventListener('keypress', function (e) {
        var name = {'1': 'plan', '2': 'work', '3': 'report'}[e.key];
        if (name && !/INPUT|TEXTAREA|SELECT/.test(e.target.tagName)) mode(name);
    });

    document.addEventListener('click', function (e) {
        var t = e.target.closest('[data-mode],[data-opens],[data-closes]');
        if (!t) return;
        e.preventDefault();
        if (t.hasAttribute('data-mode')) mode(t.getAttribute('data-mode'));
        var opens = document.getElementById(t.getAttribute('data-opens'));
        if (opens) opens.hidden = !opens.hidden;
        if (t.hasAttribute('data-closes')) t.closest('.jira-dialog').hidden = true;
    });

    // A dialog's form closes the dialog, unless a field marked data-required is empty: then the
    // field's .error shows the attribute's message.
    document.addEventListener('submit', function (e) {
        var dialog = e.target.closest('.jira-dialog');
        if (!dialog) return;
        e.preventDefault();
        var empty = 0;
        e.target.querySelectorAll('[data-required]').forEach(function (field) {
            var error = field.parentNode.querySelector('.error');
            error.hidden = field.value.trim() !== '';
            error.textContent = field.getAttribute('data-required');
            if (!error.hidden) empty++;
        });
        if (!empty) dialog.hidden = true;
    });
    // ---- Work mode, reports and the sprint dialogs ----
    var MONTHS = ['Jan', 'Feb', 'Mar', 'Apr', 'May', 'Jun', 'Jul', 'Aug', 'Sep', 'Oct', 'Nov', 'Dec'];
    var ALL_REPORTS = 'com.atlassian.jira.jira-projects-plugin:report-page';
    var sprintDone = false; // the work mode's sprint was completed: its board shows no active sprint
    var hidden = []; // [placeholder, card] of the cards that filters take out of the pool
    var dragged;
    var $ = document.querySelector.bind(document);

    function all(selector, root) {
        return Array.prototype.slice.call((root || document).querySelectorAll(selector));
    }

    // The board redraws: its pool gets a new render stamp.
    function stamp() {
        $('#js-pool-end').setAttribute('data-rendered', Date.now());
    }

    // A success message in the flag container, with its close button.
    function flag(text) {
        var box = $('#aui-flag-container') || document.body.appendChild(Object.assign(document.createElement('div'), {id: 'aui-flag-container'}));
        var message = Object.assign(document.createElement('div'), {className: 'aui-message aui-message-success', textContent: text + ' '});
        message.appendChild(Object.assign(document.createElement('span'), {className: 'aui-close-button', textContent: 'x'}));
        box.appendChild(message);
    }

    function trace(key) {
        (window.__trace = window.__trace || []).push(key);
    }

    function formatDate(d) {
        var h = d.getHours() % 12 || 12, m = d.getMinutes();
        return ('0' + d.getDate()).slice(-2) + '/' + MONTHS[d.getMonth()] + '/' + String(d.getFullYear()).slice(-2) + ' ' + h + ':' + (m < 10 ? '0' : '') + m + ' ' + (d.getHours() < 12 ? 'AM' : 'PM');
    }

    function parseDate(text) {
        var m = /^(\d+)\/(\w+)\/(\d+) (\d+):(\d+) ([AP]M)$/.exec(text.trim());
        return m && new Date(2000 + +m[3], MONTHS.indexOf(m[2]), +m[1], m[4] % 12 + (m[6] === 'PM' ? 12 : 0), +m[5]);
    }

    // Puts every filtered card back, then takes out those that an active quick filter or an unselected sprint hides.
    function filter() {
        hidden.forEach(function (h) { h[0].replaceWith(h[1]); });
        hidden = [];
        var quick = all('#ghx-controls-work .js-quickfilter-button.ghx-active').map(function (b) { return b.getAttribute('data-filter-id'); });
        var noSprint = $('.js-sprintfilter') && !$('.js-sprintfilter.ghx-active');
        all('#ghx-pool .js-issue').forEach(function (card) {
            var passes = card.getAttribute('data-quickfilters').split(' ');
            if (noSprint || quick.some(function (q) { return passes.indexOf(q) < 0; })) {
                var mark = document.createComment(card.getAttribute('data-issue-key'));
                card.replaceWith(mark);
                hidden.push([mark, card]);
            }
        });
        $('.ghx-no-active-sprint-message').hidden = !!$('#ghx-pool .js-issue');
        stamp();
    }

    init.work = function (work) {
        hidden = [];
        if (sprintDone) {
            all('.ghx-sprint-meta, .js-sprintfilter, .subnavigator-item, #ghx-pool .js-issue, .js-complete-sprint', work).forEach(function (e) { e.remove(); });
            work.querySelector('.ghx-no-active-sprint-content').innerHTML = '<h3>No active sprint</h3><p><a href="#" data-mode="plan">Plan a sprint in the backlog</a></p>';
            work.querySelector('.ghx-no-active-sprint-message').hidden = false;
        }
    };

    init.report = function (report) {
        if ($('#plan-toggle').disabled) all('[data-scrum]', report).forEach(function (e) { e.remove(); });
        if (sprintDone) report.querySelector('#ghx-sprints [data-sprint-id="2"]').setAttribute('data-state', 'CLOSED');
        var items = all('.subnavigator-item', report).slice(0, -1), list = report.querySelector('.reports ul');
        items.forEach(function (item) {
            var li = list.appendChild(Object.assign(document.createElement('li'), {className: 'reports__list__report', textContent: item.textContent}));
            li.setAttribute('data-report-key', item.getAttribute('data-item-id'));
        });
        chart(items[0].getAttribute('data-item-id'));
    };

    // Shows a report: a chart by its key, or the list of all reports.
    function chart(key) {
        var item = $('.subnavigator-item[data-item-id="' + key + '"]');
        $('#ghx-report .reports').hidden = key !== ALL_REPORTS;
        $('#ghx-chart-group').hidden = key === ALL_REPORTS;
        $('#ghx-report .subnavigator-title').textContent = $('#ghx-chart-title h2').textContent = item.textContent;
        $('#ghx-chart-body').replaceChildren(($('#ghx-report template[data-chart="' + key + '"]') || $('#ghx-report template[data-chart=""]')).content.cloneNode(true));
        if ($('#ghx-items-trigger')) showSprint($('#ghx-sprints span').getAttribute('data-sprint-id'));
    }

    // The sprint report shows a sprint; only a closed one has its actions.
    function showSprint(id) {
        var sprint = $('#ghx-sprints [data-sprint-id="' + id + '"]'), goal = $('#ghx-sprint-report-meta .ghx-sprint-goal');
        $('#ghx-items-trigger').setAttribute('data-item-id', id);
        $('#ghx-items-trigger').textContent = sprint.textContent;
        all('#sprint-actions-trigger, #sprint-actions').forEach(function (e) { e.remove(); });
        if (sprint.getAttribute('data-state') === 'CLOSED') $('#ghx-chart-selector').appendChild($('#ghx-chart-selector template').content.cloneNode(true));
        goal.textContent = sprint.getAttribute('data-goal');
        goal.hidden = !goal.textContent;
    }

    // The time frame label reads "from to to (period)"; a period counts back from the end date.
    function timeFrame(dialog) {
        var link = $('#js-chart-timeframe'), button = dialog.querySelector('.js-timeframe-button.active');
        var to = link.textContent.split(' ')[2], days = +button.getAttribute('data-timeframe-id');
        var from = days > 0 ? new Date(Date.parse(to) - days * 864e5).toISOString().slice(0, 10) : days ? link.textContent.split(' ')[0] : link.getAttribute('data-start');
        link.textContent = from + ' to ' + to + ' (' + button.textContent + ')';
    }

    // A date picker for the input whose id the trigger's id starts with.
    function calendar(input) {
        all('.calendar').forEach(function (c) { c.remove(); });
        var el = Object.assign(document.createElement('div'), {className: 'calendar active'});
        window.Calendar = {current: {date: parseDate(input.value) || new Date(), input: input, el: el}};
        drawCalendar();
        input.parentNode.appendChild(el);
    }

    function drawCalendar() {
        var c = Calendar.current, d = c.date, days = new Date(d.getFullYear(), d.getMonth() + 1, 0).getDate();
        var html = '<a class="nav" data-months="-12">&laquo;</a><a class="nav" data-months="-1">&lsaquo;</a> ' + MONTHS[d.getMonth()] + ' ' + d.getFullYear()
                + ' <a class="nav" data-months="1">&rsaquo;</a><a class="nav" data-months="12">&raquo;</a><br>';
        for (var i = 1; i <= days; i++) html += '<a class="day day-' + i + '">' + i + '</a>';
        c.el.innerHTML = html;
    }

    // Create and duration: the end date follows the start date by the chosen number of weeks.
    function sprintEnd(form) {
        var start = parseDate(form.querySelector('#ghx-sprint-start-date').value), weeks = +form.querySelector('#ghx-sprint-duration').value;
        if (start && weeks) form.querySelector('#ghx-sprint-end-date').value = formatDate(new Date(+start + weeks * 7 * 864e5));
    }

    // The sprint a dialog is opened for: the plan's sprint around its trigger, else the sprint the work mode or the sprint report shows.
    function sprintOf(trigger) {
        var plan = trigger.closest('.js-sprint-container'), meta = $('.ghx-sprint-meta[data-sprint-id]'), report = $('#ghx-items-trigger');
        var field = function (name) { var f = plan.querySelector('[data-fieldname="' + name + '"]'); return f ? f.textContent : ''; };
        if (plan) return {id: plan.getAttribute('data-sprint-id'), name: field('sprintName'), goal: field('sprintGoal')};
        if (meta) return {id: meta.getAttribute('data-sprint-id'), name: $('#ghx-work .subnavigator-title').textContent};
        var sprint = report && $('#ghx-sprints [data-sprint-id="' + report.getAttribute('data-item-id') + '"]');
        return sprint ? {id: sprint.getAttribute('data-sprint-id'), name: sprint.textContent, goal: sprint.getAttribute('data-goal'), issues: +sprint.getAttribute('data-issues')} : {};
    }

    // Opens a copy of a dialog template, filled for the sprint of its trigger.
    function openDialog(trigger) {
        all('.js-dialog-copy').forEach(function (d) { d.remove(); });
        var dialog = document.getElementById('tpl-' + trigger.getAttribute('data-dialog')).content.firstElementChild.cloneNode(true);
        var sprint = sprintOf(trigger), now = new Date(), incomplete = all('#ghx-pool .ghx-column:not(:last-child) .js-issue').length;
        var set = function (selector, value) { var e = dialog.querySelector(selector); if (e) e.value = value; };
        var text = function (selector, value) { all(selector, dialog).forEach(function (e) { e.textContent = value; }); };
        dialog.classList.add('js-dialog-copy');
        if (sprint.id) dialog.setAttribute('data-sprint-id', sprint.id);
        text('.js-sprint-name', sprint.name);
        text('.js-incomplete', incomplete);
        text('.issue-moved-back', (sprint.issues === 1 ? '1 issue' : sprint.issues + ' issues') + " will be moved back to the sprint you're reopening.");
        set('#ghx-sprint-name', dialog.id === 'ghx-dialog-add-sprint'
                ? 'SCRUM Sprint ' + (Math.max.apply(null, all('.js-sprint-container').map(function (c) { return +c.getAttribute('data-sprint-id'); })) + 1) : sprint.name);
        set('#sprint-name', sprint.name);
        set('#sprint-goal', sprint.goal || '');
        if (dialog.id === 'ghx-dialog-start-sprint') {
            set('#ghx-sprint-start-date', formatDate(now));
            set('#ghx-sprint-end-date', formatDate(new Date(+now + 14 * 864e5)));
        }
        if (dialog.id === 'ghx-dialog-complete-sprint') dialog.querySelector('#ghx-sprint-select-form').hidden = !incomplete;
        document.body.appendChild(dialog);
    }

    // What a dialog's button does once its form is valid (the dialog is then closed).
    var act = {
        completeSprint: function () {
            sprintDone = true;
            mode('report');
            flag('Sprint successfully completed');
        },
        startSprint: function (d) {
            mode('work');
            flag('Sprint ' + d.querySelector('.js-sprint-name').textContent + ' has successfully been started');
        },
        reopenSprint: function (d) {
            $('#ghx-sprints [data-sprint-id="' + d.getAttribute('data-sprint-id') + '"]').setAttribute('data-state', 'ACTIVE');
            sprintDone = sprintDone && d.getAttribute('data-sprint-id') !== '2';
            mode('work');
        },
        editSprint: function (d) {
            var sprint = $('#ghx-sprints [data-sprint-id="' + d.getAttribute('data-sprint-id') + '"]');
            sprint.textContent = d.querySelector('#sprint-name').value;
            sprint.setAttribute('data-goal', d.querySelector('#sprint-goal').value);
            showSprint(sprint.getAttribute('data-sprint-id'));
        },
        deleteClosedSprint: function (d) {
            $('#ghx-sprints [data-sprint-id="' + d.getAttribute('data-sprint-id') + '"]').remove();
            showSprint($('#ghx-sprints span').getAttribute('data-sprint-id'));
        }
    };

    document.addEventListener('submit', function (e) {
        var dialog = e.target.closest('.jira-dialog'), name = e.submitter && e.submitter.getAttribute('data-do');
        if (dialog && dialog.hidden && act[name]) {
            act[name](dialog);
            dialog.remove();
        }
    });

    document.addEventListener('keydown', function (e) {
        if (e.key !== 'Enter') return;
        if (e.target.matches('[data-date]')) {
            e.preventDefault();
            sprintEnd(e.target.form);
        }
        if (e.target.id === 'ghx-chart-picker-field') {
            var sprint = all('#ghx-sprints span').filter(function (s) { return s.textContent === e.target.value; })[0];
            if (sprint) showSprint(sprint.getAttribute('data-sprint-id'));
            e.target.parentNode.hidden = true;
        }
    });

    document.addEventListener('change', function (e) {
        if (e.target.id === 'ghx-sprint-duration') sprintEnd(e.target.form);
        var options = e.target.closest('#ghx-controlchart-viewing-options');
        if (options) {
            options.querySelector('.ghx-refinement-wrap').textContent = all('.check-list-item input:checked', options).map(function (i) { return i.parentNode.textContent.trim(); }).join(', ');
            options.querySelector('.js-reset-btn').setAttribute('aria-disabled', 'false');
        }
    });

    document.addEventListener('click', function (e) {
        var t = e.target, card = t.closest('#ghx-pool .js-issue'), c = window.Calendar && Calendar.current;
        var multi = e.shiftKey || e.ctrlKey, button = t.closest('.js-save-button, .js-cancel-button');
        if (t.closest('a[href="#"], .js-issue')) e.preventDefault();
        if (card) {
            if (!multi) all('#ghx-pool .ghx-selected').forEach(function (s) { s.classList.remove('ghx-selected'); });
            card.classList.toggle('ghx-selected', multi ? undefined : true);
        } else if (t.closest('.ghx-swimlane .js-expander')) {
            t.closest('.ghx-swimlane').classList.toggle('ghx-closed');
        } else if (t.closest('#ghx-controls-work .js-quickfilter-button, .js-toggle-sprint')) {
            t.closest('.js-quickfilter-button, .js-sprintfilter').classList.toggle('ghx-active');
            filter();
        } else if (t.closest('.js-clear-filters')) {
            all('#ghx-controls-work .js-quickfilter-button').forEach(function (b) { b.classList.remove('ghx-active'); });
            all('.js-sprintfilter').forEach(function (b) { b.classList.add('ghx-active'); });
            filter();
        } else if (t.closest('.subnavigator-item')) {
            t.closest('.subnavigator-item').parentNode.hidden = true;
            if ($('#ghx-report')) chart(t.closest('.subnavigator-item').getAttribute('data-item-id')); else stamp();
        } else if (t.closest('[data-dialog]')) {
            if (t.closest('#sprint-actions')) t.closest('#sprint-actions').hidden = true;
            openDialog(t.closest('[data-dialog]'));
        } else if (t.closest('#ghx-items-trigger')) {
            $('.js-sprint-picker').hidden = false;
            $('#ghx-chart-picker-field').focus();
        } else if (t.closest('.js-timeframe-button')) {
            all('.js-timeframe-button').forEach(function (b) { b.classList.toggle('active', b === t); });
        } else if (button) {
            if (button.classList.contains('js-save-button') && button.parentNode.id === 'inline-dialog-chartTimeFramesInlineDialog') timeFrame(button.parentNode);
            if (button.classList.contains('js-save-button') && button.parentNode.id === 'inline-dialog-chartFiltersInlineDialog') {
                var changed = all('input', button.parentNode).some(function (i) { return i.checked !== i.defaultChecked; }), link = $('#js-chart-filter');
                link.querySelectorAll('.aui-iconfont-info').forEach(function (i) { i.remove(); });
                if (changed) link.appendChild(Object.assign(document.createElement('span'), {className: 'aui-icon aui-iconfont-info'}));
            }
            button.parentNode.hidden = true;
        } else if (t.closest('.js-reset-btn')) {
            all('#ghx-controlchart-viewing-options input').forEach(function (i) { i.checked = i.defaultChecked; });
            $('#ghx-controlchart-viewing-options .ghx-refinement-wrap').textContent = 'In Progress';
            t.setAttribute('aria-disabled', 'true');
        } else if (t.closest('.ajs-layer .aui-list-item-link')) {
            t.closest('.ajs-layer').parentNode.querySelector('input').value = t.textContent;
            t.closest('.ajs-layer').classList.remove('active');
        } else if (t.closest('.aui-close-button')) {
            t.closest('.aui-message').remove();
        } else if (t.closest('[id$="_trigger_c"]')) {
            calendar(document.getElementById(t.closest('[id$="_trigger_c"]').id.slice(0, -10)));
        } else if (t.closest('.calendar .nav')) {
            c.date = new Date(c.date.getFullYear(), c.date.getMonth() + +t.getAttribute('data-months'), 1);
            drawCalendar();
        } else if (t.closest('.calendar .day')) {
            var old = parseDate(c.input.value);
            c.input.value = formatDate(new Date(c.date.getFullYear(), c.date.getMonth(), +t.textContent, old ? old.getHours() : 9, old ? old.getMinutes() : 0));
            c.el.remove();
        }
    });

    // A picker's suggestions show the options that hold the typed text.
    document.addEventListener('input', function (e) {
        var layer = e.target.parentNode.querySelector('.ajs-layer');
        if (!layer) return;
        layer.classList.add('active');
        all('.aui-list-item-link', layer).forEach(function (a) { a.hidden = a.textContent.toLowerCase().indexOf(e.target.value.toLowerCase()) < 0; });
    });

    // Dragging a card shows the drop zones; dropping it on another column of its swimlane moves it there.
    document.addEventListener('mousedown', function (e) {
        dragged = e.target.closest('#ghx-pool .js-issue');
        document.body.classList.toggle('ghx-dragging', !!dragged);
    });

    document.addEventListener('mouseup', function (e) {
        var at = document.elementFromPoint(e.clientX, e.clientY), column = at && at.closest('#ghx-pool .ghx-column');
        document.body.classList.remove('ghx-dragging');
        if (dragged && column && column !== dragged.parentNode && column.parentNode === dragged.parentNode.parentNode) {
            column.appendChild(dragged);
            stamp();
        }
        dragged = null;
    });

    // WorkIssue.shiftSelect triggers its click through the host's jQuery.
    window.AJS = window.AJS || {};
    AJS.$ = function (el) {
        return {trigger: function (event) { el.dispatchEvent(new MouseEvent(event.type, {bubbles: true, shiftKey: event.shiftKey})); }};
    };
    AJS.$.Event = function (type) { return {type: type}; };
})();
